/*
 * Shows the official account's homepage as a pager holding one OfficialPublishFragment, on top of
 * the header and profile loading inherited from HomepageActivity. initView sets the layout, lets
 * the base class do its setup, then builds the pager and its adapter. The adapter's constructor
 * fills mFragmentList, which getItem, getCount and the back-to-top handler all index by pager
 * position. A floating back-to-top view is shown or hidden through isNeedHideTopView; when tapped,
 * it expands the app bar and scrolls the current page. Profile data is requested again on every
 * onStart.
 */
package com.jd.wxsq.jzcircle.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.wxsq.frameworks.ui.JazzyViewPager;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.fragment.IScroll2Top;
import com.jd.wxsq.jzcircle.fragment.OfficialPublishFragment;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方主页
 *
 */
public class OfficialHomePageActivity extends HomepageActivity{
    private JazzyViewPager mViewPager;
    /**
     * Pages in pager order, filled once by the adapter constructor and read by position
     * afterwards.
     */
    private List<Fragment> mFragmentList=new ArrayList<>();
    /**
     * Back-to-top button, null until initView looks it up.
     */
    private View mBackTopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    @Override
    public void isNeedHideTopView(boolean isNeed) {
        // Calls that arrive before initView has found the button are ignored rather than failing.
        if(mBackTopView!=null){
            if(isNeed){
                mBackTopView.setVisibility(View.GONE);
            }else {
                mBackTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView() {
        // The content view is set first so that view lookups, here and in super.initView, search
        // this layout.
        setContentView(R.layout.activity_official_homepage);
        super.initView();

        mViewPager = (JazzyViewPager) findViewById(R.id.view_pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is created here, so mUserId must already hold the page's id when initView
        // runs, because the constructor copies it into the fragment arguments.
        mViewPager.setAdapter(new OfficialHomePagerAdapter(getSupportFragmentManager()));
        mTitle.setText("官方主页");
        mLevelView.setImageResource(R.drawable.icon_official);
        // Only the width is changed, converted from 33 dp to pixels for the current screen.
        mLevelView.getLayoutParams().width = ConvertUtil.dp2px(this,33);

        mBackTopView =  findViewById(R.id.fragment_circle_scroll_top);
        // Starts hidden; isNeedHideTopView and the click handler toggle it afterwards.
        mBackTopView.setVisibility(View.GONE);
        mBackTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppBarLayout.setExpanded(true);
                // mFragmentList indices match pager positions, so getCurrentItem selects the
                // visible fragment. A page that does not implement IScroll2Top is not scrolled,
                // but the app bar still expands and the button still hides.
                if(mFragmentList.get(mViewPager.getCurrentItem()) instanceof IScroll2Top)
                    ((IScroll2Top) mFragmentList.get(mViewPager.getCurrentItem())).scroll2Top();
                mBackTopView.setVisibility(View.GONE);
            }
        });

        RelativeLayout topTitle= (RelativeLayout) findViewById(R.id.header_view);
        // The header background is the default_head_bg drawable passed through CircleUtils.zipPic
        // and wrapped in a BitmapDrawable.
        Bitmap bitmap = CircleUtils.zipPic(getResources(), R.drawable.default_head_bg);
        topTitle.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the profile is fetched
        // again each time the page becomes visible.
        refreshData(mGetDarenListener);
    }

    /**
     * Serves the pages held in mFragmentList. Its constructor decides whether to reuse fragments
     * already in the fragment manager or to build new ones.
     */
    private class OfficialHomePagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;

        public OfficialHomePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager=fm;
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            // A null or empty list means the fragment manager holds nothing from an earlier state,
            // so the page is built fresh with the userId argument.
            if (fragmentList != null && !fragmentList.isEmpty()) {
                // Reuse fragments restored by the fragment manager, create missing ones
                Class[] classArray = new Class[]{OfficialPublishFragment.class};

                // For each expected class, the first fragment of that class in the manager's list
                // is placed at the same index. If none matches, a new instance is made with the
                // no-argument constructor and given the userId argument. With one class here, the
                // list ends with at most one entry.
                for (int i = 0; i < classArray.length; i++) {
                    boolean findFlag=false;
                    for (Fragment f : fragmentList) {
                        if (classArray[i].isInstance(f)) {
                            mFragmentList.add(i, f);
                            findFlag=true;
                            break;
                        }
                    }
                    if(!findFlag){
                        try {
                            Fragment fragment = (Fragment) classArray[i].newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putLong("userId",mUserId);
                            fragment.setArguments(bundle);
                            mFragmentList.add(i, fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("userId",mUserId);
                OfficialPublishFragment publishListFragment=new OfficialPublishFragment();
                publishListFragment.setArguments(bundle);

                mFragmentList.add(0, publishListFragment);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The title is empty because there is a single page and no tab indicator is attached
            // in this activity.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // Hands each instantiated page object to the pager under its position, so the pager
            // can reach the page for that position.
            mViewPager.setObjectForPosition(obj, position);
            return obj;
        }

        @Override
        public int getCount() {
            // Equals the number of pages the constructor built, which is one when creation
            // succeeds.
            return mFragmentList.size();
        }
    }
}
