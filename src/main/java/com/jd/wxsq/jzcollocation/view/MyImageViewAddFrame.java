/*
 * ImageView that paints a light grey rectangular frame over its image after normal drawing. The
 * frame width is 2 dp, converted to pixels once in each constructor.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.wxsq.jztool.ConvertUtil;

public class MyImageViewAddFrame extends ImageView {

	private Paint paint = new Paint();
	/**
	 * Stroke width in pixels used for the frame.
	 */
	private int StokerBorder;
	
	public MyImageViewAddFrame(Context context) {
		super(context);
		StokerBorder = ConvertUtil.dip2px(context, 2);
	}

	public MyImageViewAddFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		StokerBorder = ConvertUtil.dip2px(context, 2);
	}

	public MyImageViewAddFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		StokerBorder = ConvertUtil.dip2px(context, 2);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(0xffe1e1e1);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(StokerBorder);
		// The stroke is centred on the view's edges, so only its inner half falls inside the view
		// and shows.
		canvas.drawRect(0, 0,this.getWidth(), this.getHeight(), paint);		
	}

}
