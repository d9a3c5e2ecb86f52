/*
 * Wraps ViewPager so it can be told not to intercept touches, and catches any
 * IllegalArgumentException thrown by the base touch handling, printing it and returning false for
 * that event.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

public class ScrollViewPager extends ViewPager {
    static {
        Hack.class.getName();
    }
    private boolean mViewPagerScrollable = false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param disableScroll 是否禁用ViewPager的滚动 true 禁用，false 不禁用
     */
    public void setDisableScroll(boolean disableScroll) {
        mViewPagerScrollable = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // When the flag is true, interception is skipped and false is returned, so gestures go to
        // the children and a swipe cannot start paging from here. onTouchEvent still delegates
        // either way.
        if (!mViewPagerScrollable) {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
