/*
 * Makes a whole LinearLayout report a click even when one of its child views handles the touch
 * itself. Every touch event passing through the layout is fed to a GestureDetector that is built
 * on first use, and the layout's own interception decision is left unchanged. When the detector
 * sees a single tap-up, it calls the stored click listener with this layout as the clicked view.
 * setOnClickListener keeps its own copy of the listener for that path and still registers it with
 * the base view.
 */
package com.jd.wxsq.jzcircle.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

public class ClickSensitiveLinearLayout extends LinearLayout {
	
	private GestureDetector mGestureDetector;
	/**
	 * Set only through setOnClickListener; while null, taps seen by the detector trigger nothing.
	 */
	private View.OnClickListener mOnClickListener;
	
	public ClickSensitiveLinearLayout(Context context) {
		super(context);
		Class<Hack> c = Hack.class;
	}

	public ClickSensitiveLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Class<Hack> c = Hack.class;
	}

	public ClickSensitiveLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		Class<Hack> c = Hack.class;
	}
	
	@TargetApi(21)
	public ClickSensitiveLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Class<Hack> c = Hack.class;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Kept locally so the gesture callback can call it directly.
		mOnClickListener = l;
		super.setOnClickListener(l);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Created lazily on the first intercepted event, so constructors need no detector setup.
		if(mGestureDetector==null){
			mGestureDetector = new GestureDetector(getContext(),mOnGestureListener);
		}
		// Feed the detector so a single tap on any child still reports a click on this layout
		mGestureDetector.onTouchEvent(event);
		// The detector only observes, so children still receive events exactly as they would
		// without it.
		return super.onInterceptTouchEvent(event);
	}
	
	
	/**
	 * Only onSingleTapUp acts. The other callbacks' return values are unused, because the result
	 * of onTouchEvent above is ignored.
	 */
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
		{
			Class<Hack> c1 = Hack.class;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(mOnClickListener!=null)
				mOnClickListener.onClick(ClickSensitiveLinearLayout.this);
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
}
