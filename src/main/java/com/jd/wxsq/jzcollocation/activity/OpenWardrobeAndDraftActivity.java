/*
 * Shows two CollocationFragment pages in a ViewPager with a tab indicator: page 0 is built with
 * RELEASE_COLLOCATION (1) and titled 已发布, and page 1 with SAVED_COLLOCATION (2) and titled 草稿箱.
 * initView must run before initData, because initData uses the pager and indicator that initView
 * looks up. The back button only finishes the activity.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.CollocationFragment;

import java.util.ArrayList;
import java.util.List;

public class OpenWardrobeAndDraftActivity extends JzBaseActivity {

    /**
     * Mode codes passed to CollocationFragment.newInstance; page 0 gets 1 and page 1 gets 2.
     */
    public static int RELEASE_COLLOCATION = 1;
    public static int SAVED_COLLOCATION = 2;

    private ViewPager mViewPager;
    private JzTabPagerIndicator mJzTabPagerIndicator;
    /**
     * List order sets page order, and getPageTitle relies on it for titles.
     */
    private List<Fragment> mCollocationFragmentLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wardrobe_and_draft);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mJzTabPagerIndicator = (JzTabPagerIndicator) findViewById(R.id.tab_indicator);
        findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mCollocationFragmentLists = new ArrayList<>();
        mCollocationFragmentLists.add(CollocationFragment.newInstance(RELEASE_COLLOCATION));
        mCollocationFragmentLists.add(CollocationFragment.newInstance(SAVED_COLLOCATION));
        // The list is filled before the adapter is set, because getCount and getItem read it.
        mViewPager.setAdapter(new CollocationFragmentPagerAdapter(getSupportFragmentManager()));
        mJzTabPagerIndicator.setViewPager(mViewPager);
        // Opens on the published tab.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Returns the fragments built in initData rather than creating them, and its size follows the
     * list.
     */
    private class CollocationFragmentPagerAdapter extends FragmentPagerAdapter {

        public CollocationFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mCollocationFragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return mCollocationFragmentLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the draft title, which fits the two-page list.
            return (position == 0) ? "已发布" : "草稿箱";
        }
    }

}
