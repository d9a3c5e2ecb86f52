package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广场页横幅与热门话题用的ViewPager：setCurrentItem越界时按页数取模，翻过最后一页回到第一页；
 * 打开wrapContent后高度取最高一页的高度
 */
public class LoopViewPager extends ViewPager {

    private boolean mOpenWrapContent;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenWrapContent(boolean openWrapContent) {
        mOpenWrapContent = openWrapContent;
        requestLayout();
    }

    /**
     * 为true时所有页常驻，首尾两页不随翻页销毁
     */
    public void setBoundaryCaching(boolean boundaryCaching) {
        if (boundaryCaching && getAdapter() != null) {
            setOffscreenPageLimit(Math.max(getOffscreenPageLimit(), getAdapter().getCount()));
        }
    }

    @Override
    public void setCurrentItem(int item) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0 && (item >= count || item < 0)) {
            setCurrentItem(item, false);
            return;
        }
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0 && (item >= count || item < 0)) {
            item = (item % count + count) % count;
            smoothScroll = false;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOpenWrapContent) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
