/*
 * An ImageView that draws its image and then a 2 dp light-gray stroke around its full bounds. The
 * stroke is centred on the view edge, so only its inner half is visible.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.wxsq.app.utils.ConvertUtil;

public class MyImageViewAddFrame extends ImageView {
	
	private int StokerBorder = ConvertUtil.dip2px(2);
	private Paint paint = new Paint();


	public MyImageViewAddFrame(Context context) {
		super(context);
		
	}

	public MyImageViewAddFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public MyImageViewAddFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
	    
		paint.setColor(0xffe1e1e1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(StokerBorder);
		
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);

	}
	
}
