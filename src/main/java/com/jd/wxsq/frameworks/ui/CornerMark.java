/*
 * Draws a corner ribbon: a filled band between the lines x+y=width/2 and x+y=width across the
 * view's top-left corner. Up to four characters of text run along a diagonal inside the band. Only
 * the view's width enters the geometry; the text size and position both come from the length of
 * the corner's diagonal.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

public class CornerMark extends View {
	private Paint mPaint = new Paint();
	private Path mPath = new Path();
	private Rect mTextBounds = new Rect();
	private String mText = new String();
	
	public CornerMark(Context context) {
		super(context);
		
	}
	
	public CornerMark(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Keeps at most the first four characters; for example "ABCDEF" becomes "ABCD". Shorter text
	 * is kept as is.
	 */
	public void setText(String text) {
		mText = text;
		if(mText.length()>4) {
			mText = mText.substring(0, 4);
		}
	}

	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFFFF6D4F);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		 
		float width = getWidth();
		
		mPath.moveTo(0, width/2);
		mPath.lineTo(0, width);
		mPath.lineTo(width, 0);
		mPath.lineTo(width/2, 0);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		
		double stroke = ConvertUtil.dp2px(getContext(), 3);
		double margin = ConvertUtil.dp2px(getContext(), 4);
		double sqrt2  = Math.sqrt(2);
		double max    = width * sqrt2;
		
		// The text size is a quarter of the full diagonal, less two strokes. For example, width
		// 100 gives max ≈ 141.4; if stroke comes out as 3 px, the size is ≈ 35.4 − 6 = 29.4 px.
		float  text_size = (float) (max/4 - 2*stroke);
		
		mPath.reset();
		mPaint.setColor(0xFFFFCCCC);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(text_size);
		mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
		
		// Text runs along the diagonal of the corner, centered within the band
		double top_x = width/sqrt2 - margin - (mTextBounds.width()/2);
		double top_y = top_x/sqrt2;
		
		// The baseline runs along x+y = width − margin·√2, parallel to the band and inside it. The
		// start point's coordinates sum to that same value, and the line ends on the top edge at x
		// = width − margin·√2.
		mPath.moveTo((float)top_y, (float)(width-margin*sqrt2-top_y));
		mPath.lineTo((float)(width-margin*sqrt2), (float)0);
		
		canvas.drawTextOnPath(mText, mPath, 0, 0, mPaint);
	}
}
