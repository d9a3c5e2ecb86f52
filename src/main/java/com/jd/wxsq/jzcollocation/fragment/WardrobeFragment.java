/*
 * Hosts two GoodsMatchesFragment pages, types 1 and 2 with the release_match and drafts_match
 * titles, in a JazzyViewPager under a tab indicator, plus a button that opens the add-match
 * screen. newInstance stores statusBarHide in the arguments, and initView reads it to pick a
 * layout and wires the button. initData uses the views set in initView, so it must run after it;
 * it installs the pager adapter and the tab listeners. Visibility changes are forwarded to every
 * child fragment. The adapter reuses children the child FragmentManager already holds, by list
 * index, instead of creating new ones.
 */
package com.jd.wxsq.jzcollocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.frameworks.ui.JazzyViewPager;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.frameworks.ui.JzToast;

import java.util.List;

public class WardrobeFragment extends JzBaseFragment{
    private JzTabPagerIndicator mTabPageIndicator;
    private JazzyViewPager mViewPager;

    /**
     * The child FragmentManager, fetched on first use by initData, the double-click listener or
     * the adapter.
     */
    private FragmentManager mFragmentManager;

    /**
     * Chooses between the layouts with and without a status bar. onSaveInstanceState keeps it
     * across recreation.
     */
    private boolean statusBarHide;
    public static WardrobeFragment newInstance(boolean statusBarHide){
        WardrobeFragment fragment = new WardrobeFragment();
        Bundle b = new Bundle();
        b.putBoolean("statusBarHide", statusBarHide);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // Saved state is read first, then the arguments are read whenever they exist, so the
        // arguments decide. For example, arguments false and saved true give false.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("statusBarHide")) {
                statusBarHide = savedInstanceState.getBoolean("statusBarHide");
            }
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            statusBarHide = bundle.getBoolean("statusBarHide");
        }

        View rootView;
        if(statusBarHide){
            rootView = inflater.inflate(R.layout.fragment_wardrobe_no_statusbar, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_wardrobe, container, false);
        }
        mTabPageIndicator = (JzTabPagerIndicator)
                rootView.findViewById(R.id.id_stickynavlayout_indicator);

        mViewPager = (JazzyViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        mViewPager.setTransitionEffect(
                JazzyViewPager.TransitionEffect.FlipHorizontal);

        add_match = (LinearLayout) rootView.findViewById(R.id.add_match);
        add_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If getting the user or its wid throws, the exception is only logged and the
                    // click still opens the add screen.
                    UserInfoBean userInfoBean = UserDao.getLoginUser();

                    // the official account may not add matches
                    if (userInfoBean.getWid() == 518800392L) {
                        JzToast.makeText(mActivityContext, mActivityContext.getString(R.string.unsupport_official_user), JzToast.DELAY_1000).show();
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Opens the add screen through an implicit intent by action string, then records
                // the analytics tag.
                Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
                getActivity().startActivity(intent);
                PtagUtils.addPtag("7149.1.3", 1);
            }
        });
        return rootView;
    }
    private LinearLayout add_match;
    @Override
    public void initData() {
        if (mFragmentManager == null){
            mFragmentManager = getChildFragmentManager();
        }

        // Built on the child FragmentManager, so both pages are children of this fragment and
        // survive with it.
        MatchesViewPagerAdapter matchesViewPagerAdapter = new MatchesViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(matchesViewPagerAdapter);
        mTabPageIndicator.setViewPager(mViewPager);

        mTabPageIndicator.setOnItemClickListener(new JzTabPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int currentMainIndicatorPosition) {
                // Tabs 0 and 1 each send their own analytics tag. Any other index sends none.
                switch (currentMainIndicatorPosition) {
                    case 0:
                        PtagUtils.addPtag("7228.5.1", 1);
                        break;

                    case 1:
                        PtagUtils.addPtag("7228.4.1", 1);
                        break;
                }
            }
        });

        mTabPageIndicator.setOnDoubleClickListener(new JzTabPagerIndicator.OnTabDoubleClickListener() {
            @Override
            public void onDoubleClick(int currentMainIndicatorPosition) {
                if (mFragmentManager == null) {
                    mFragmentManager = getChildFragmentManager();
                }

                // double tap on a tab scrolls its list back to the top
                if (mFragmentManager != null) {
                    // The tab index is used as a position in the manager's list of child
                    // fragments.
                    List<Fragment> fragmentList = mFragmentManager.getFragments();
                    if(fragmentList.get(currentMainIndicatorPosition) != null
                            && ((GoodsMatchesFragment)fragmentList.get(currentMainIndicatorPosition)).getRecyclerView() !=null) {
                        ((GoodsMatchesFragment) fragmentList.get(currentMainIndicatorPosition)).getRecyclerView().smoothScrollToPosition(0);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("statusBarHide", statusBarHide);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentManager mFragmentManager = getChildFragmentManager();
        if (mFragmentManager != null) {
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            if (fragmentList != null){
                for (Fragment f : fragmentList) {
                    f.setUserVisibleHint(isVisibleToUser);
                    if (isVisibleToUser) {
                        ft.show(f);
                    } else {
                        ft.hide(f);
                    }
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    private class MatchesViewPagerAdapter extends FragmentPagerAdapter {
        public MatchesViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if(mFragmentManager == null){
                mFragmentManager = getChildFragmentManager();
            }

            // reuse fragments already held by the child FragmentManager
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            switch(position) {
                case 0:
                    // Page 0 reuses list item 0 when the list is non-empty, and page 1 reuses item
                    // 1 only when it holds at least two. On a first run the list is empty or null,
                    // so new fragments of types 1 and 2 are created.
                    if(fragmentList != null && fragmentList.size() > 0) {
                        fragment = fragmentList.get(0);
                    } else {
                        fragment = GoodsMatchesFragment.newInstance(1, "WardrobeFragment");
                    }
                    break;
                case 1:
                    if(fragmentList != null && fragmentList.size() > 1) {
                        fragment = fragmentList.get(1);
                    } else {
                        fragment = GoodsMatchesFragment.newInstance(2, "WardrobeFragment");
                    }
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the two cases in getItem. Any other position there returns null.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the release title, and every other position the drafts title.
            return position == 0 ?
                    getResources().getString(R.string.release_match) :
                    getResources().getString(R.string.drafts_match);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records each instantiated page object with mViewPager under its position.
            Object obj = super.instantiateItem(container, position);
            mViewPager.setObjectForPosition(obj, position);
            return obj;
        }
    }
}
