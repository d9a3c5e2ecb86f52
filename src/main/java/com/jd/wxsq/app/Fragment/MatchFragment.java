/*
 * Shows a layout whose sub-container holds one child fragment, and switches the host's status bar
 * to dark mode shortly after each resume. initView inflates the layout, records a tracking tag,
 * and adds the child or shows it again, keyed by its class simple name as tag. onResume posts a
 * delayed message. The static handler turns that message into the status bar change, but only
 * while this fragment is visible to the user. Visibility hints given to this fragment are copied
 * to its child fragments.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.app.R;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.commonbusiness.JzBaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class MatchFragment extends JzBaseFragment {

    private static final int MSG_STATUS_BAR_DARK_MODE  = 1;

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment reachable.
     */
    private MatchFragmentHandler mHandler = new MatchFragmentHandler(this);


    private static class MatchFragmentHandler extends Handler {

        private WeakReference<MatchFragment> mMatchFragment;

        public MatchFragmentHandler(MatchFragment matchFragment) {
            mMatchFragment = new WeakReference<>(matchFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_STATUS_BAR_DARK_MODE:

                    // Null once the fragment has been collected; the message is then dropped.
                    MatchFragment matchFragment = mMatchFragment.get();
                    if (null != matchFragment)
                    {
                        //仅在当前页可见时处理
                        if (matchFragment.getUserVisibleHint()) {
                            //改变状态栏颜色
                            matchFragment.mActivityContext.setStatusBarDarkMode(true);
                        }
                    }
                    break;
            }
        }
    };



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_match, container, false);

        //大数据埋点
        PtagUtils.addPtag("37786.4.1", 1);

        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The lookup by tag finds a child the manager already holds, for example after state
            // restore, so it is shown rather than added a second time.
            MatchFashionFragment matchFashionFragment = (MatchFashionFragment) getChildFragmentManager().findFragmentByTag(MatchFashionFragment.class.getSimpleName());
            if (matchFashionFragment == null) {
                matchFashionFragment = new MatchFashionFragment();
                ft.add(R.id.sub_fragment_container, matchFashionFragment, MatchFashionFragment.class.getSimpleName());
            } else {
                ft.show(matchFashionFragment);
            }

            try {
                // Allowing state loss keeps the commit from throwing when the state has already
                // been saved; any other exception is printed.
                ft.commitAllowingStateLoss();
            } catch( Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The status bar change runs 500 ms after resume; if getUserVisibleHint is false by then,
        // nothing changes.
        mHandler.sendEmptyMessageDelayed(MSG_STATUS_BAR_DARK_MODE, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            // Each child gets the same visibility hint as this page; an exception while listing or
            // iterating children is printed and the remaining children are skipped.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
