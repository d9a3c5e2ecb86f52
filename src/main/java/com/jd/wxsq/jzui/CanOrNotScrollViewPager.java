/*
 * A ViewPager whose swiping can be turned off. When the flag is set, both touch entry points
 * report events as unhandled, so the pager neither intercepts nor scrolls. When swiping is
 * allowed, an IllegalArgumentException from the base pager is printed and treated as an unhandled
 * event.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanOrNotScrollViewPager extends ViewPager {

    private boolean isCanNotScroll = false;

    public CanOrNotScrollViewPager(Context context) {
        super(context);
    }

    public CanOrNotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parameter is stored directly as the "cannot scroll" flag, so passing true disables
     * paging and false enables it.
     */
    public void setIsCanNotScroll(boolean isCanScroll) {
        this.isCanNotScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanNotScroll) {
            // 还原
            try {
                // An IllegalArgumentException thrown by the base pager is caught and the event is
                // reported as not intercepted instead of crashing.
                return super.onInterceptTouchEvent(ev);
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanNotScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
