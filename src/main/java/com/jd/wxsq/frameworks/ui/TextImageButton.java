/*
 * Builds a button from a LinearLayout that holds an ImageView and, only when the Custom text
 * attribute is set, a TextView, both configured in init from the Custom styleable attributes. A
 * separate TextImageButtonOnTouchListener is set on the layout and on each child; it drives the
 * pressed state and calls performClick on a release that was not cancelled. Both children
 * duplicate the parent's state, so selectors from newSelector or createColorStateList follow the
 * layout's pressed state.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextImageButton extends LinearLayout {

	protected Drawable imageSrc = null;
	
	//点击取消
	protected boolean bClickCancel = false;
	protected String text = null;
	protected ImageView imageView;
	protected TextView textView;

	public TextImageButton(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TextImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TextImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, 0);
	}

	/**
	 * Null is ignored. textView is only added to the layout when a text attribute was given, so
	 * otherwise the new text is stored but not shown.
	 */
	public void setText(String text) {
		if(text != null){
			textView.setText(text);
		}
	}

	/**
	 * StateListDrawable uses the first entry whose states all match, so the empty set added last
	 * is the fallback; focused, enabled-and-pressed and checked all show pressed.
	 */
	private StateListDrawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();

		bg.addState(new int[] { android.R.attr.state_focused }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	public void setImageViewBgSelector(Drawable idNormal, Drawable idPressed) {
		imageView.setBackgroundDrawable(newSelector(idNormal, idPressed));
	}
	/**
	 * The two ints go straight into a ColorStateList, so they are color values, not resource ids.
	 */
	public void setTextViewBgSelector(int idNormal, int idPressed) {
		textView.setTextColor(createColorStateList(idNormal, idPressed));
		
	}

	private ColorStateList createColorStateList(int normal, int pressed) {
		// colors[i] pairs with states[i]: three pressed entries, then normal for the empty
		// fallback set.
		int[] colors = new int[] { pressed, pressed, pressed, normal };
		int[][] states = new int[4][];
		states[0] = new int[] { android.R.attr.state_focused };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed };
		states[2] = new int[] { android.R.attr.state_checked };
		states[3] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * selector
	 * 
	 * @param normal
	 *            drawable
	 * @param pressed
	 *            drawable
	 * @param focused
	 *            drawable
	 * @return
	 */
	public StateListDrawable makeSelector(Drawable normal, Drawable pressed,
			Drawable focused) {
		StateListDrawable bg = new StateListDrawable();
		// Order sets priority: hovered, selected, checked or pressed shows pressed before focused
		// is tested, and normal shows only when none match.
		bg.addState(new int[] { android.R.attr.state_hovered }, pressed);

		bg.addState(new int[] { android.R.attr.state_selected }, pressed);
		bg.addState(new int[] { android.R.attr.state_checked }, pressed);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);

		bg.addState(new int[] { android.R.attr.state_focused }, focused);

		bg.addState(new int[] {}, normal);

		return bg;
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Both children receive the same AttributeSet, so their own constructors read the tag's
		// attributes too.
		imageView = new ImageView(context, attrs);
		textView = new TextView(context, attrs);
		// Retrieve styled attributes from our XML definition
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Custom);
		// Unset width and height default to WRAP_CONTENT (-2); the int cast keeps -2, so the image
		// wraps its content.
		float width = a.getDimension(R.styleable.Custom_image_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		float height = a.getDimension(R.styleable.Custom_image_height,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageSrc = a.getDrawable(R.styleable.Custom_image_src);
		int scaleType = a.getInt(R.styleable.Custom_image_scaleType, 0);
		float imgMarginLeft = a
				.getDimension(R.styleable.Custom_image_marginLeft,0);
		float imgMarginTop = a.getDimension(
				R.styleable.Custom_image_marginTop, 0);
		float imgMarginRight = a.getDimension(
				R.styleable.Custom_image_marginRight, 0);
		float imgMarginBottom = a.getDimension(
				R.styleable.Custom_image_marginBottom, 0);
		text = a.getString(R.styleable.Custom_text);
		ColorStateList color = a.getColorStateList(R.styleable.Custom_text_color);
		// Default 99 pixels, applied with COMPLEX_UNIT_PX below.
		float textSize = a.getDimensionPixelSize(R.styleable.Custom_text_size, 99);
		int textLayoutGravity = a.getInt(R.styleable.Custom_text_layout_gravity, 0);
		float textMarginLeft = a
				.getDimension(R.styleable.Custom_text_marginLeft,0);
		float textMarginTop = a.getDimension(
				R.styleable.Custom_text_marginTop, 0);
		float textMarginRight = a.getDimension(
				R.styleable.Custom_text_marginRight, 0);
		float textMarginBottom = a.getDimension(
				R.styleable.Custom_text_marginBottom, 0);
		a.recycle();
		
		LayoutParams lpImageView = new LayoutParams((int) width, (int) height);
		lpImageView.setMargins(((int) imgMarginLeft), ((int) imgMarginTop),
				((int) imgMarginRight), ((int) imgMarginBottom));
		imageView.setPadding(0, 0, 0, 0);
		imageView.setLayoutParams(lpImageView);
		imageView.setBackgroundDrawable(imageSrc);
		// scaleType indexes ScaleType.values(): the default 0 gives the first constant, and a
		// value past the enum throws ArrayIndexOutOfBoundsException.
		imageView.setScaleType(ImageView.ScaleType.values()[scaleType]);
		imageView.setFocusable(true);
		// Duplicating parent state makes the child's background track setPressed on this layout.
		imageView.setDuplicateParentStateEnabled(true);
		imageView.setOnTouchListener(new TextImageButtonOnTouchListener());

		if(text != null){
			LayoutParams lpTextView = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lpTextView.setMargins(((int) textMarginLeft), ((int) textMarginTop),
					((int) textMarginRight), ((int) textMarginBottom));
			lpTextView.gravity = Gravity.BOTTOM;
			textView.setLayoutParams(lpTextView);
			textView.setPadding(0, 0, 0, 0);
			textView.setText(text);
			textView.setTextColor(color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setGravity(textLayoutGravity);
			textView.setSingleLine(true);
			textView.setFocusable(true);
			textView.setDuplicateParentStateEnabled(true);
			textView.setOnTouchListener(new TextImageButtonOnTouchListener());
			textView.setBackgroundDrawable(null);
		}

		this.setClickable(true);
		this.setFocusable(true);


		this.addView(imageView);
		if(text != null){
			this.addView(textView);
		}

		// The layout's own listener handles touches that land outside both children the same way.
		this.setOnTouchListener(new TextImageButtonOnTouchListener());
	}

	@Override
	public void setClickable(boolean clickable) {
		if (imageView != null)
			imageView.setClickable(clickable);
		if (textView != null)
			textView.setClickable(clickable);

	}

	public void setDisable() // 设置按钮不可用
	{
		this.setEnabled(false);
		this.setClickable(false);
		// Pressed stays on while disabled, so the duplicating children keep the pressed look.
		this.setPressed(true);
	}

	public void setEnable() // 相对上面方法的开启。
	{
		this.setEnabled(true);
		this.setPressed(false);
		this.setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
	}

	@Override
	public void childDrawableStateChanged(View child) {
		super.childDrawableStateChanged(child);
	}

	private class TextImageButtonOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Every path returns true, so the listener consumes all events on its view and that
			// view's onTouchEvent never runs.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setPressed(true);
				bClickCancel = false;
				return true;
			}
			 else if (event.getAction() == MotionEvent.ACTION_UP) {
				if(!bClickCancel)
				{

					setPressed(false);
					// The children stay enabled, so a disabled button is checked here.
					if (isEnabled()) {
						performClick();
					}
				}
				return true;
			}
			 else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moving back inside does not restore the press, since only ACTION_DOWN clears
				// bClickCancel.
				if (event.getX() < 0.0f ||event.getX() > getWidth() || event.getY() < 0.0f || event.getY() > getHeight()) {
					setPressed(false);
					bClickCancel = true;
					return true;
				}
			}
			 else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setPressed(false);
				bClickCancel = true;
			}
			return true;
		}
	}

}
