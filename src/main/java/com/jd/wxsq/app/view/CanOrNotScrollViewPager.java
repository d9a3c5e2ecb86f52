/*
 * A ViewPager whose swipe handling can be switched off at runtime: the flag is read on every
 * intercept call, so a change applies to the next touch.
 */
package com.jd.wxsq.app.view;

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
	 * Passing true stops the pager from intercepting touches; passing false restores normal
	 * ViewPager interception.
	 */
	public void setIsCanNotScroll(boolean isCanScroll) {
		isCanNotScroll = isCanScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // Returning false while the flag is set lets touches pass on to child views instead of
        // being claimed as a page swipe.
        return isCanNotScroll ? false : super.onInterceptTouchEvent(ev);  
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {  
        return super.onTouchEvent(ev);
    }
}
