/*
 * Builds a checkable toggle from a horizontal LinearLayout that holds one ImageView icon; the
 * icon's drawable, size, margins and padding come from the ToggleButton styled attributes. Touches
 * on either the layout or the icon go to ToggleButtonTouchListener, which drives the pressed state
 * and calls performClick. performClick flips mChecked through setChecked. The checked flag is
 * merged into the layout's drawable state, copied down to the icon through duplicate-parent-state,
 * and applied to the icon drawable in drawableStateChanged; setChecked also notifies up to two
 * listeners.
 */
package com.jd.wxsq.jztrade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.wxsq.jztrade.R;

public class ToggleButton extends LinearLayout implements Checkable{
	
	protected ImageView mIconView;
	protected Drawable mIconSrc = null;
	
	/**
	 * Set when a move leaves the bounds, so the next ACTION_UP does not click; each ACTION_DOWN
	 * clears it.
	 */
	protected boolean bClickCancel = false;
	
	public ToggleButton(Context context) {
		super(context);
		init(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(final Context context, final AttributeSet attrs) {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// The icon receives the same AttributeSet, so standard view attributes written on this tag
		// also apply to it.
		mIconView = new ImageView(context, attrs);
		mIconView.setId(R.id.toggle_icon);
		
		TypedArray mTypearray = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		try{
			mIconSrc = mTypearray.getDrawable(R.styleable.ToggleButton_iconSrc);
			mIconView.setImageDrawable(mIconSrc);
			
			// Every dimension defaults to 0, so an unset iconWidth or iconHeight gives a
			// zero-sized icon.
			int iconWidth = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconWidth, 0);
			int iconHeight = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconHeight, 0);
			int iconMarginLeft = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconMarginLeft, 0);  
			int iconMarginRight = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconMarginRight, 0);
			int iconMarginTop = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconMarginTop, 0);
			int iconMarginBottom = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconMarginBottom, 0);
			int iconPadding = (int) mTypearray.getDimension(R.styleable.ToggleButton_iconPadding, 0);
			
			LayoutParams lp = new LayoutParams(iconWidth, iconHeight);
			lp.leftMargin = iconMarginLeft;
			lp.rightMargin = iconMarginRight;
			lp.topMargin = iconMarginTop;
			lp.bottomMargin = iconMarginBottom;
			mIconView.setLayoutParams(lp);
			mIconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			
		}finally{
			// Recycling in finally releases the TypedArray even if a lookup throws.
			mTypearray.recycle();
		}
		
		mIconView.setFocusable(true);
		// Lets the icon report this layout's drawable state, including checked, which
		// drawableStateChanged then reads.
		mIconView.setDuplicateParentStateEnabled(true);
		mIconView.setOnTouchListener(new ToggleButtonTouchListener());
		addView(mIconView);
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnTouchListener(new ToggleButtonTouchListener());
	}
	
	public interface OnCheckedChangeListener{
		public void onCheckChanged(ToggleButton buttonView, boolean isChecked);
	}
	
	private boolean mChecked;
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
	
	private boolean mBroadcasting;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		mOnCheckedChangeListener = listener;
	}
	
	public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener){
		mOnCheckedChangeWidgetListener = listener;
	}
	
	@Override
	public void setChecked(boolean checked) {
		if(mChecked != checked){
			mChecked = checked;
			refreshDrawableState();
			
			// A listener that calls setChecked again changes the state but triggers no nested
			// notification. The outer call keeps notifying, reading mChecked again for each
			// listener.
			if(mBroadcasting){
				return;
			}
			
			mBroadcasting = true;
			
			if(mOnCheckedChangeListener != null){
				mOnCheckedChangeListener.onCheckChanged(this, mChecked);
			}
			if(mOnCheckedChangeWidgetListener != null){
				mOnCheckedChangeWidgetListener.onCheckChanged(this, mChecked);
			}
			
			mBroadcasting = false;
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	
	@Override
	public boolean performClick() {
		toggle();
		// Toggling before super.performClick means any OnClickListener already sees the new
		// checked state.
		return super.performClick();
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Requests one extra slot so state_checked can be merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if(isChecked()){
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		
		return drawableState;
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		if(mIconSrc != null && mIconView != null){
			int[] myDrawableState = mIconView.getDrawableState();
			mIconSrc.setState(myDrawableState);
			invalidate();
		}
	}
	
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if(mIconSrc != null){
			mIconSrc.jumpToCurrentState();
		}
	}
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		
		// mIconView is null while the superclass constructor runs, because init creates it only
		// afterwards.
		if(mIconView != null){
			mIconView.setClickable(clickable);
		}
	}
	
	private class ToggleButtonTouchListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				setPressed(true);
				bClickCancel = false;
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				if(!bClickCancel){
					setPressed(false);
					performClick();
				}
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
				setPressed(false);
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				// The event coordinates are in the touched view's space but are compared with this
				// layout's width and height.
				if(event.getX()<0 || event.getX()>getWidth() 
				|| event.getY()<0 || event.getY()>getHeight()){
					//手指移出控件区域，取消按下状态并取消点击事件
					setPressed(false);
					bClickCancel = true;
				}
			}
			
			// Consuming every event means the framework's own click handling never runs, so
			// performClick is called only from ACTION_UP here.
			return true;
		}
		
	}
}
