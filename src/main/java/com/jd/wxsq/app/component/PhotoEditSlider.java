/*
 * Horizontal slider for values -100 to 100. It draws a fixed centre marker, a draggable thumb, a
 * red segment from the centre towards the thumb, and the current value as text above the thumb.
 * onDraw recomputes every rectangle from the canvas size, and onTouchEvent hit-tests and maps x
 * positions against the rectangles from the last draw. Dragging starts only when a touch-down
 * lands on the thumb; moves then update progress, and the listener receives start, change and stop
 * callbacks in that order.
 */
package com.jd.wxsq.app.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.LogUtils;

public class PhotoEditSlider extends View 
{
	private static final int thumb0H = ConvertUtil.dip2px(12); 
	private static final int thumb0W = ConvertUtil.dip2px(12); 
	private static final int thumb1H = ConvertUtil.dip2px(24); 
	private static final int thumb1W = ConvertUtil.dip2px(24); 

	private static final int NormalMode = 0; 
	private static final int DragModeThumb0 = 1; 
	private static final int DragModeThumb1 = 2; 
	/**
	 * DragModeThumb0 is never entered; only NormalMode and DragModeThumb1 are used.
	 */
	private int mode = NormalMode; 

	private OnSeekBarChangeListener mOnSeekBarChangeListener; 
	private final float strokeWidth = ConvertUtil.dip2px(2);
	
	private int min;
	private int max;
	private int progress;

	Context mContext;

	private Rect rtBackground = new Rect();
	private Rect rtProgress = new Rect();
	private Rect rtThumb0 = new Rect();
	private Rect rtThumb1 = new Rect();
	private Rect rtVal = new Rect();

	private Paint paint = new Paint(); 

	private Drawable bmpThumb0;
	private Drawable bmpThumb1;

	public PhotoEditSlider(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		mContext = context;
		init(context, attrs); 
	} 

	public PhotoEditSlider(Context context)
	{
		super(context);
		mContext = context;
		init(context, null);
	}
	
	public PhotoEditSlider(Context context, AttributeSet attrs, int attryStyle)
	{
		super(context, attrs, attryStyle);
		mContext = context;
		init(context, attrs); 
	}
	
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) 
	{
		mOnSeekBarChangeListener = l;
	}

	private void init(Context context, AttributeSet attrs) 
	{ 
		bmpThumb0 = context.getResources().getDrawable(R.drawable.slider_thumb0);
		bmpThumb1 = context.getResources().getDrawable(R.drawable.slider_thumb1);

		min = -100;
		max = 100;
		progress = 0;
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		switch (event.getAction()) 
		{ 
			case MotionEvent.ACTION_UP:
	
				// A release always ends dragging and sets progress from the finger position,
				// whether or not a drag was in progress.
				mode = NormalMode;
				// Maps x linearly over the track. For example, with a track left of 24 and a width
				// of 200, each unit is 1 px, so x = 124 gives -100 + 100 = 0; the result is then
				// clamped to the min..max range.
				progress = min + (int)((event.getX() - rtBackground.left) / ((double)rtBackground.width() / (max - min)));
				if(progress < min)
				{
					progress = min;
				}
				if(progress > max)
				{
					progress = max;
				}
				
				invalidate();

				if (mOnSeekBarChangeListener != null)
				{
					mOnSeekBarChangeListener.onStopTrackingTouch (this);
				}

				LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
				break; 
	
			case MotionEvent.ACTION_DOWN:
			{
				// rtThumb1 comes from the previous onDraw, so a touch before the first draw hits
				// an empty rectangle and starts no drag.
				if (rtThumb1.contains((int)event.getX(), (int)event.getY()))
				{
					mode = DragModeThumb1;
					progress = min + (int)((event.getX() - rtBackground.left) / ((double)rtBackground.width() / (max - min)));
					if(progress < min)
					{
						progress = min;
					}
					if(progress > max)
					{
						progress = max;
					}
					invalidate();
					
					if (mOnSeekBarChangeListener != null)
					{
						mOnSeekBarChangeListener.onStartTrackingTouch(this);
					}
					
					LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
					// Returning true claims the gesture, so the following MOVE and UP events are
					// delivered to this view.
					return true;
				}
			} break; 
	
			case MotionEvent.ACTION_MOVE:
			{
			   // Moves are ignored unless the touch-down landed on the thumb.
			   if(mode == DragModeThumb1)
			   {
					progress = min + (int)((event.getX() - rtBackground.left) / ((double)rtBackground.width() / (max - min)));
					if(progress < min)
					{
						progress = min;
					}
					if(progress > max)
					{
						progress = max;
					}
					invalidate();
	
					if (mOnSeekBarChangeListener != null)
					{
						mOnSeekBarChangeListener.onProgressChanged (this, progress);
					}
					LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
			   }
		   	} break; 
	
			default: break;
		} 

		return super.onTouchEvent(event); 
	}


	@Override 
	protected void onDraw (Canvas cv)
	{ 
		super.onDraw(cv);

		// The track is inset by one thumb width on each side and spans from half height to the
		// bottom. With a 300×100 canvas and a thumb width of 24 px this gives (24, 50, 276, 100),
		// so the line is drawn at y = 75.
		rtBackground.set(thumb1W, cv.getHeight() / 2, cv.getWidth() - thumb1W, cv.getHeight());

		int progressL, progressR;
		// The midpoint is (100 + -100) / 2 = 0. The red segment runs from the centre to the near
		// edge of the thumb: with a width of 252 and progress 50, the thumb centre is 24 + 1.26 ×
		// 150 = 213, so the segment spans 150 to 201.
		if(progress >= (max + min) / 2)
		{
			progressL = (int)(rtBackground.left + rtBackground.width() / 2.0);
			progressR = (int)(rtBackground.left + ((double)rtBackground.width() / (max - min)) * (progress - min) - thumb1W / 2.0);
		}
		else
		{
			progressL = (int)(rtBackground.left + ((double)rtBackground.width() / (max - min)) * (progress - min) + thumb1W / 2.0);
			progressR = (int)(rtBackground.left + rtBackground.width() / 2.0);
		}
		rtProgress.set(progressL, rtBackground.top, progressR, rtBackground.bottom);

		// The small marker is centred on the track midpoint, which is the zero value.
		int lt = (int)(rtBackground.left + (rtBackground.width() - thumb0W) / 2.0);
		int tp = (int)(rtBackground.centerY() - thumb0H / 2.0);
		rtThumb0.set(lt, tp, lt + thumb0W, tp + thumb0H);

		// Same x mapping as the touch code, in reverse, so the thumb is centred on the progress
		// position.
		lt = (int)(rtBackground.left + ((double)rtBackground.width() / (max - min)) * (progress - min) - thumb1W / 2.0);
		tp = (int)(rtBackground.centerY() - thumb1H / 2.0);
		rtThumb1.set(lt, tp, lt + thumb1W, tp + thumb1H);
		
		// rtVal is the box above the thumb; it is only used in the log below.
		rtVal.set(lt, tp - thumb1H, lt + thumb1W, tp);

		// The paint is reset before each layer so colour, shadow and text settings don't carry
		// over between them.
		paint.reset();
		paint.setStrokeWidth (strokeWidth);
		paint.setColor(Color.argb(51, 255, 255, 255));
		paint.setShadowLayer(1, 2, 2, Color.argb(64, 0, 0, 0));
		cv.drawLine(rtBackground.left, rtBackground.centerY(), rtBackground.right, rtBackground.centerY(), paint);

		paint.reset();
		paint.setStrokeWidth (strokeWidth);
		paint.setColor(Color.rgb(255, 0, 58));
		paint.setShadowLayer(1, 2, 2, Color.argb(64, 0, 0, 0));
		cv.drawLine(rtProgress.left, rtProgress.centerY(), rtProgress.right, rtProgress.centerY(), paint);


		if(bmpThumb0 != null)
		{
			bmpThumb0.setBounds(rtThumb0);
			bmpThumb0.draw(cv);
		}
		
		if(bmpThumb1 != null)
		{
			bmpThumb1.setBounds(rtThumb1);
			bmpThumb1.draw(cv);
		}

		paint.reset(); 
		paint.setAntiAlias (true);
		paint.setColor(0xFFFF003A);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ConvertUtil.dip2px(14));
		paint.setShadowLayer(1, 2, 2, Color.argb(64, 0, 0, 0));
		// The value is centred horizontally on the thumb, 12 dp above its top edge.
		cv.drawText("" + progress, rtThumb1.centerX(), rtThumb1.top - ConvertUtil.dip2px(12), paint);

		LogUtils.d("PhotoEditSlider progress[" + progress + "] xy[" + rtVal.left + ", " + rtVal.top + "]");
	}

	/**
	 * 取到进度条和拖动块绑定的整数值, 不一定是进度条像素值
	 */
	public int getProgress()
	{
		return progress;
	}
	
	/**
	 * Neither clamps the value to min..max nor notifies the listener; it only redraws.
	 */
	public void setProgress(int prog)
	{
		progress = prog;
		invalidate();
	}

	public interface OnSeekBarChangeListener
	{
		/** Notification that the progress level has changed while dragging the thumb. */
		void onProgressChanged (PhotoEditSlider seekBar, int progress);
		/** Notification that the user has started dragging the thumb. */
		void onStartTrackingTouch (PhotoEditSlider seekBar);
		/** Notification that the user has finished a touch gesture. */
		void onStopTrackingTouch (PhotoEditSlider seekBar);
	}
}
