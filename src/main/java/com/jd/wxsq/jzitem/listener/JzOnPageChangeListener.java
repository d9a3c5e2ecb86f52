/*
 * Drives a row of dot indicators for a ViewPager. The constructor clears the given LinearLayout
 * and fills it with up to five dots, with the first dot marked focused. When a page is selected,
 * the dot at the page index modulo the dot count is focused and every other dot is reset.
 * Scrolling past the last page by more than 600 pixels snaps the pager back to that page.
 */
package com.jd.wxsq.jzitem.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jztool.ConvertUtil;

public class JzOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Page count as passed in; after construction only the last-page check in onPageScrolled reads
     * it.
     */
    int mCount;
    Context mContext;

    ViewPager mViewPager;
    //显示轮播的下标位置
    private ImageView[] mTips;
    private LinearLayout mTipsBox;

    /**
     * The dots are built immediately, so tipsbox must already exist, and any views it holds are
     * removed.
     */
    public JzOnPageChangeListener(Context context, int count, ViewPager viewpager, LinearLayout tipsbox) {
        mCount = count;
        mViewPager = viewpager;
        mContext = context;
        mTipsBox = tipsbox;
        loadImgTips(mCount);
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //最后一页继续滑动超过600像素时停留在当前页
        if (position == mCount - 1 && 600 < positionOffsetPixels) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 8 pages and 5 dots, selecting page 6 focuses dot 1.
        setImageBackground(position % mTips.length);
    }

    /**
     * 设置选中项背景（原点）
     *
     * @param selectItems 页面选中的第几项
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < mTips.length; i++) {
            if (i == selectItems) {
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }
        }
    }

    private void loadImgTips(int count) {
        mTipsBox.removeAllViews();
        //下标点的数量，最多5个
        int tipsLen = count > 5 ? 5 : count;
        mTips = new ImageView[tipsLen];
        for (int i = 0; i < mTips.length; i++) {
            ImageView mImgTip = new ImageView(mContext);
            // Each dot is 5dp square and gets 3dp margins on both sides.
            mImgTip.setLayoutParams(new ViewGroup.LayoutParams(ConvertUtil.dip2px(mContext, 5), ConvertUtil.dip2px(mContext, 5)));
            mTips[i] = mImgTip;
            if (i == 0) {
                //默认选中的页面
                mTips[i].setImageResource(R.drawable.page_indicator_focused1);
            } else {
                mTips[i].setImageResource(R.drawable.page_indicator_unfocused1);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = ConvertUtil.dip2px(mContext, 3);
            layoutParams.rightMargin = ConvertUtil.dip2px(mContext, 3);
            mTipsBox.addView(mImgTip, layoutParams);
        }
    }
}
