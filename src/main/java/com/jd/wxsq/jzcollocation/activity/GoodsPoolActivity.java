/*
 * Hosts three pager tabs of goods (female, male and favourites) under a tab indicator. It stores
 * the last tapped tab in shared preferences and restores it on start. While the "is_first_start"
 * preference is unset, it asks GoodsMatchesDao to clear pool data. It also passes on a
 * photo-selector result: when request 55 returns a bundle under
 * "PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", the same intent is returned as RESULT_OK and the activity
 * closes.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzbigdata.PtagConstants;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFemaleFragment;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolMaleFragment;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.frameworks.ui.JzTabPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品池界面，按女装、男装、收藏分页展示
 */
public class GoodsPoolActivity extends JzBaseActivity implements View.OnClickListener ,IDaoResultListener {
    private JzTabPagerIndicator mTabPagerIndicator;//ViewPager头部的indicator
    private ViewPager mViewPager;      //ViewPager页
    /**
     * The list order sets the tab positions 0, 1 and 2, which the page titles and the ptag switch
     * assume.
     */
    private List<Fragment> mFragmentLists;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_pool);
        // initView must run first, because initData attaches the adapter and indicator to the
        // views it finds.
        initView();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 55://图片选择回调
                // The result is forwarded only when both the intent and its bundle are present;
                // otherwise this screen stays open.
                if (data != null) {
                    Bundle returnBundler = data
                            .getBundleExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO");

                    if (returnBundler != null) {
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * @Des init view
     */
    private void initView() {
        // 返回按钮
        ImageView titleBack = (ImageView) findViewById(R.id.activity_goback);
        titleBack.setOnClickListener(this);//设置监听器
        mTabPagerIndicator = (JzTabPagerIndicator)findViewById(R.id.goods_pool_indicator);
        mViewPager = (ViewPager)findViewById(R.id.goods_poll_viewpager);
    }

    /**
     * @Des init data
     */
    private void initData() {
    	
    	
		// 第一次启动时发送请求，之后将is_first_start置为false
		boolean isFirstStart = SharedPreferenceUtils.getBoolean(this,"is_first_start", true);
		// The flag is cleared right after this check whether or not the request succeeds. So
		// MSG_CLEAR_ALL_GOODS_POOL_DATA is sent only while the preference has never been written,
		// and onResult ignores the reply.
		if (isFirstStart) {

		    GoodsMatchesDao.sendReq(this,AsyncCommands.MSG_CLEAR_ALL_GOODS_POOL_DATA, null, this);
		} 
		SharedPreferenceUtils.putBoolean(GoodsPoolActivity.this, "is_first_start",false);
    	
        mFragmentLists = new ArrayList<Fragment>();
        mFragmentLists.add(new GoodsPoolFemaleFragment());
        mFragmentLists.add(new GoodsPoolMaleFragment());
        mFragmentLists.add(new GoodsPoolFavoriteFragment());

        // FragmentPagerAdapter keeps the fragments in the FragmentManager, and getItem hands back
        // the prebuilt instances from the list.
        GoodsPoolFragmentPagerAdapter mFragmentPagerAdapter = new GoodsPoolFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);

        // Defaults to 0. Only tab taps write this value, so swiping between pages does not change
        // it.
        int mCurrentIndex = SharedPreferenceUtils.getInt(GoodsPoolActivity.this,"goods_pool_select_index", 0);

        mTabPagerIndicator.setViewPager(mViewPager);
        mTabPagerIndicator.setOnItemClickListener(new JzTabPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SharedPreferenceUtils.putInt(GoodsPoolActivity.this, "goods_pool_select_index", position);

                // Positions outside 0 to 2 log nothing.
                switch (position) {
                    case 0:
                        PtagUtils.addPtag(PtagConstants.GOODS_MATCH_CATEGORY_FEMALE, 1);
                        break;
                    case 1:
                        PtagUtils.addPtag(PtagConstants.GOODS_MATCH_CATEGORY_MALE, 1);
                        break;
                    case 2:
                        PtagUtils.addPtag(PtagConstants.GOODS_MATCH_CATEGORY_FAVOR, 1);
                        break;
                }
            }
        });

        // Restores the last tapped tab; ViewPager clamps an index past the last page to the last
        // page.
        mViewPager.setCurrentItem(mCurrentIndex);

    }
    
	@Override
	public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
	}

    private class GoodsPoolFragmentPagerAdapter extends FragmentPagerAdapter {

        public GoodsPoolFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives the female title and 1 the male title; any other position gives the
            // favourites title.
            return position == 0 ? getResources().
                    getString(R.string.female) : ((position == 1) ? getResources().getString(R.string.male) : getResources().getString(R.string.favorite));
        }
    }
    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Only the back button is handled; other clicks are ignored.
        int currentId = view.getId();
        if (currentId == R.id.activity_goback) {
            finish();

        }
    }


}
