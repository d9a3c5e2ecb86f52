/*
 * Draws a badge: a rounded rectangle in a settable color (red by default) with white text centered
 * on it. onMeasure sizes the badge from the text bounds: a square for zero or one character, a
 * wider pill for longer text. onDraw caps the corner radius at half the shorter side, so the ends
 * stay fully round.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

public class JzRedDot extends View {
	private Paint mPaint;
	private RectF mRect;

	private Rect mMeasureRect;

	private int mTextSize;
	private int mColor;
	private String mText;

	public JzRedDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JzRedDot(Context context) {
		super(context);
		init();
	}

	private void init() {
		mText = "";
		// The size is in dp and is converted to pixels each time it is put on the paint.
		mTextSize = 8;
		mRect = new RectF();
		mColor = Color.parseColor("#e11644");

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(ConvertUtil.dp2px(getContext(), mTextSize));
		mMeasureRect = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For one character or none, both sides use the text height plus 5 dp, giving a square.
		// For example, a text height of 8 px with 5 dp at 5 px gives 13 by 13. Longer text uses
		// its width plus 9 dp instead.
		if (mText.length()<=1) {
			mPaint.getTextBounds(mText, 0, mText.length(), mMeasureRect);
			int width = mMeasureRect.height()
					+ ConvertUtil.dip2px(getContext(), 5);
			int height = mMeasureRect.height()
					+ ConvertUtil.dip2px(getContext(), 5);
			setMeasuredDimension(width, height);
		} else {
			mPaint.getTextBounds(mText, 0, mText.length(), mMeasureRect);
			int width = mMeasureRect.width()
					+ ConvertUtil.dip2px(getContext(), 9);
			int height = mMeasureRect.height()
					+ ConvertUtil.dip2px(getContext(), 5);
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mColor);

		mRect.set(0, 0, getWidth(), getHeight());

		int xRadius = (int) (mRect.width()) / 2;
		int yRadius = (int) (mRect.height()) / 2;
		// Using the smaller half for both radii gives round ends. For example, a 30×13 rect gets
		// radius 6 and draws as a pill.
		if (xRadius > yRadius) {
			xRadius = yRadius;
		}

		canvas.drawRoundRect(mRect, xRadius, xRadius, mPaint);

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(ConvertUtil.dp2px(getContext(), mTextSize));
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		// Vertically center the text within the badge
		int baseline = (int) (mRect.bottom - mRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
				- (ConvertUtil.dip2px(getContext(), 1) / 2);

		canvas.drawText(mText, mRect.centerX(), baseline, mPaint);
	}

	/**
	 * Toggling visibility to GONE and back to VISIBLE requests a new layout, so onMeasure resizes
	 * the badge to fit the new text. Three or more characters set the right margin to 0 dp; fewer
	 * set it to 4 dp. The layout params must be MarginLayoutParams, and text must not be null.
	 */
	public void setText(String text) {
		mText = text;
		JzRedDot.this.setVisibility(View.GONE);
		JzRedDot.this.setVisibility(View.VISIBLE);
		
		if (text.length()>=3) {
			((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = ConvertUtil.dip2px(getContext(),0);
		} else {
			((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = ConvertUtil.dip2px(getContext(),4);
		}
	}

	/**
	 * Fractional sizes are truncated. The new size is applied to the paint at once.
	 */
	public void setTextSize(float size) {
		mTextSize = (int) size;
		mPaint.setTextSize(ConvertUtil.dp2px(getContext(), mTextSize));
	}

	/**
	 * No invalidate is requested here, so the new color appears on the view's next redraw.
	 */
	public void setColor(int color) {
		mColor = color;
	}
}
