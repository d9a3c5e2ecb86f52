/*
 * A ViewPager whose swiping can be switched off. When the flag is set, both touch interception and
 * the pager's own touch handling return false, so pages do not change by drag. If the base
 * handlers throw IllegalArgumentException, it is caught and printed, and the event is reported as
 * not handled.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanOrNotScrollViewPager extends ViewPager {
	/**
	 * True blocks paging by touch. It defaults to false, so the pager swipes normally until it is
	 * set.
	 */
	private boolean isCanNotScroll = false; // yes - no

	public CanOrNotScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanOrNotScrollViewPager(Context context) {
		super(context);
	}

	/**
	 * @param isCanNotScroll
	 *            yes - no
	 */
	public void setIsCanNotScroll(boolean isCanNotScroll) {
		this.isCanNotScroll = isCanNotScroll;
	}

	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        //这个地方需要注意,这个方法离我们最近,要注销的话直接可以使这个方法返回false就ok了     
		if (!isCanNotScroll) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
        return false;  
    }  
     
    /**
     * Gated by the flag too, so a swipe that no child takes does not page either.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {  
    	if (isCanNotScroll) {
    		return false;
    	}
    	try {
            return super.onTouchEvent(ev);
    		} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
    		}
    		return false;
    }  
}
