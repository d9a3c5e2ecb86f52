/*
 * Builds a compound button from an ImageView and, when a text attribute is given, a single-line
 * TextView, both set up from the Custom styleable attributes read once in init. Both children copy
 * the parent's drawable state. Their touch listeners set the parent's pressed state and call the
 * parent's performClick, so the button's own click listener fires wherever it is tapped. The
 * shared bClickCancel flag is cleared on each press and set when a drag leaves the bounds or the
 * gesture is cancelled, which suppresses the click on release.
 */
package com.jd.wxsq.app.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;

/**
 * Compound button made of an image and an optional text label.
 * Touches on either child drive the pressed state and click of the whole button.
 */
public class TextImageButton extends LinearLayout {

	protected ImageView imageView = null;
	protected TextView textView = null;
	protected Drawable imageSrc = null;
	/**
	 * True once the current gesture has left the button or been cancelled; checked on ACTION_UP.
	 */
	protected boolean bClickCancel = false;

	/**
	 * Constructor. Create compound button with text image.
	 * 
	 * @param context
	 */
	public TextImageButton(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Constructor. Create compound button with text image.
	 * 
	 * @param context
	 * @param attrs
	 */
	public TextImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * Constructor. Create compound button with text image.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TextImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, 0);
	}

	/**
	 * Initialize compound button with text image.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Both children parse the button's AttributeSet, so standard view attributes from the
		// layout XML apply to them too.
		imageView = new ImageView(context, attrs);
		textView = new TextView(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		// Attributes are read by index into R.styleable.Custom, and indices 11 to 13 are skipped;
		// an absent width or height defaults to WRAP_CONTENT, which survives the int cast below.
		float imgWidth = typedArray.getDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		float imgHeight = typedArray.getDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageSrc = typedArray.getDrawable(2);
		int imgScaleType = typedArray.getInt(3, 0);
		float marginLeft = typedArray.getDimension(4, 0);
		float marginTop = typedArray.getDimension(5, 0);
		float marginRight = typedArray.getDimension(6, 0);
		float marginBottom = typedArray.getDimension(7, 0);

		String text = typedArray.getString(8);
		ColorStateList colors = typedArray.getColorStateList(9);
		// An absent size defaults to 99 pixels, applied with COMPLEX_UNIT_PX so no further scaling
		// happens.
		float textSize = typedArray.getDimensionPixelSize(10, 99);

		int gravity = typedArray.getInt(14, 0);
		float marginTextLeft = typedArray.getDimension(15, 0);
		float marginTextTop = typedArray.getDimension(16, 0);
		float marginTextRight = typedArray.getDimension(17, 0);
		float marginTextBottom = typedArray.getDimension(18, 0);
		typedArray.recycle();

		LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams((int) imgWidth, (int) imgHeight);
		imageLayoutParam.setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
		imageView.setPadding(0, 0, 0, 0);
		imageView.setLayoutParams(imageLayoutParam);
		imageView.setImageDrawable(imageSrc);
		// The attribute is an ordinal into ScaleType.values(); the default 0 selects MATRIX, and a
		// value outside the enum's range throws.
		imageView.setScaleType(ImageView.ScaleType.values()[imgScaleType]);
		imageView.setFocusable(true);
		imageView.setClickable(true);
		// Copying the parent's state makes the image draw as pressed when setPressed is called on
		// the button.
		imageView.setDuplicateParentStateEnabled(true);

		// The TextView always exists but is only configured and added when the text attribute is
		// present.
		if (text != null) {
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.setMargins((int) marginTextLeft, (int) marginTextTop, (int) marginTextRight, (int) marginTextBottom);
			textViewLayoutParams.gravity = Gravity.BOTTOM;
			textView.setLayoutParams(textViewLayoutParams);
			textView.setPadding(0, 0, 0, 0);
			textView.setText(text);
			textView.setTextColor(colors);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setGravity(gravity);
			textView.setSingleLine(true);
			textView.setFocusable(true);
			textView.setClickable(true);
			textView.setDuplicateParentStateEnabled(true);
			textView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setPressed(true);
						bClickCancel = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!bClickCancel) {
							setPressed(false);
							performClick();
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Coordinates are relative to the touched child but compared with the
						// whole button's size; on a button 100 px wide, a move to x = 120 cancels
						// the gesture and ACTION_UP then performs no click.
						if ((event.getX() < 0) || (event.getX() > getWidth())
								|| (event.getY() < 0)
								|| (event.getY() > getHeight())) {
							setPressed(false);
							bClickCancel = true;
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						setPressed(false);
						bClickCancel = true;
					}
					// Returning false leaves the event unconsumed, so the child's own touch
					// handling still runs.
					return false;
				}
			});
		}

		this.setClickable(true);
		this.setFocusable(true);
		this.addView(imageView);
		if (text != null) {
			this.addView(textView);
		}

		// Forward touches on the image to the button's pressed state and click.
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setPressed(true);
					bClickCancel = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!bClickCancel) {
						setPressed(false);
						performClick();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if ((event.getX() < 0) || (event.getX() > getWidth())
							|| (event.getY() < 0)
							|| (event.getY() > getHeight())) {
						setPressed(false);
						bClickCancel = true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					setPressed(false);
					bClickCancel = true;
				}
				// Same handling as the text listener; both write bClickCancel, and every
				// ACTION_DOWN resets it.
				return false;
			}
		});
	}
}
