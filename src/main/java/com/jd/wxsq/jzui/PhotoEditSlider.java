/*
 * Horizontal slider from -100 to 100. It draws a line with a fixed centre mark, a red segment from
 * the centre to a movable thumb, and the value as text above the thumb. onDraw rebuilds every
 * rectangle from the canvas size and the current progress. onTouchEvent uses the thumb rectangle
 * from the last draw to decide whether a press starts a drag. During a drag, finger x is mapped
 * linearly onto min..max and clamped, then the view is redrawn and the listener is notified.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;

/**
 * thumb0 为中间刻度，不响应事件，固定在中间位置；background 为线，progress 从 background 的一半画起
 * thumb1 为可滑动刻度，默认为-100到100，实时显示
 */
public class PhotoEditSlider extends View {

    Context                     mContext;

    // 控制模式，为0时正常模式，为1时为点击thumb0模式，为2时为点击thumb1模式
    private int                 mode        = NormalMode;

    private static final int    NormalMode  = 0;

    private static final int    DragModeThumb0 = 1;

    private static final int    DragModeThumb1 = 2;

    // 最小值
    private int                 min;

    // 最大值
    private int                 max;

    // 实时进度
    private int                 progress;

    /**
     * These rectangles are rebuilt in each onDraw. Touch handling reads rtThumb1 and rtBackground
     * as last drawn, so before the first draw they are empty and no drag can start.
     */
    private Rect                rtBackground =new Rect();

    private Rect                rtProgress  =new  Rect();

    private Rect                rtThumb0    =new Rect();

    private Rect                rtThumb1    =new Rect();

    private Rect                rtVal       =new Rect();

    private Paint               paint       = new Paint();

    private float               strokeWidth;

    private Drawable            bmpThumb0;

    private Drawable bmpThumb1;

    /**
     * Thumb sizes in pixels, converted in init from 12 dp and 24 dp.
     */
    private int thumb0H, thumb1H;

    private int thumb0W, thumb1W;

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public PhotoEditSlider(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public PhotoEditSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public PhotoEditSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.mOnSeekBarChangeListener = l;
    }

    private void init(Context context, AttributeSet attrs) {
        thumb0H = ConvertUtil.dip2px(mContext, 12);
        thumb0W = ConvertUtil.dip2px(mContext, 12);
        thumb1H = ConvertUtil.dip2px(mContext, 24);
        thumb1W = ConvertUtil.dip2px(mContext, 24);
        strokeWidth = ConvertUtil.dip2px(mContext, 2);
        bmpThumb0 = context.getResources().getDrawable(R.drawable.slider_thumb0);
        bmpThumb1 = context.getResources().getDrawable(R.drawable.slider_thumb1);
        // Range and starting value are set only here. Because min and max are private and no
        // setter changes them, the centre (max + min) / 2 is 0.
        min = -100;
        max = 100;
        progress = 0;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press lands on the thumb as last drawn. Presses
                // elsewhere go to the default View handling and leave progress unchanged.
                if (rtThumb1.contains((int) event.getX(), (int) event.getY())) {
                    mode = DragModeThumb1;
                    // Maps x to a value: min plus the distance from the track's left edge divided
                    // by pixels per unit. Example: a 400 px track over a range of 200 gives 2 px
                    // per unit, so x 300 px right of the left edge gives -100 + 150 = 50. The int
                    // cast truncates toward zero before clamping.
                    progress = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground .width() / (max - min)));
                    if (progress < min) {
                        progress = min;
                    }
                    if (progress > max) {
                        progress = max;
                    }
                    // Redraws and reports the start of tracking. onProgressChanged is not sent for
                    // the press itself.
                    invalidate();

                    if (null != mOnSeekBarChangeListener) mOnSeekBarChangeListener.onStartTrackingTouch(this);
                    LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves change progress only during a thumb drag. The listener is notified on
                // every move event, even when the value stays the same.
                if (mode == DragModeThumb1) {
                    progress = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground .width() / (max - min)));
                    if (progress < min) {
                        progress = min;
                    }
                    if (progress > max) {
                        progress = max;
                    }
                    invalidate();
                    if (null != mOnSeekBarChangeListener) mOnSeekBarChangeListener.onProgressChanged(this, progress);
                    LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends a drag without changing progress.
                if (mode == DragModeThumb1) {
                    mode = NormalMode;
                    if (null != mOnSeekBarChangeListener) mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release the value is recomputed from the final finger x and clamped, then
                // onStopTrackingTouch is called.
                mode = NormalMode;
                progress = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground .width() / (max - min)));
                if (progress < min) {
                    progress = min;
                }
                if (progress > max) {
                    progress = max;
                }
                invalidate();

                if (null != mOnSeekBarChangeListener) mOnSeekBarChangeListener.onStopTrackingTouch(this);
                LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + progress + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                break;
        }
        // After a thumb press the method has already returned true above, which keeps the later
        // events of that gesture. Other events go to View's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);

        // The track spans the width, inset by one thumb width on each side, over the lower half of
        // the canvas. Its centreY, three quarters of the way down, is where the line, the mark and
        // the thumb are centred.
        rtBackground.set(thumb1W, cv.getHeight() / 2, cv.getWidth() - thumb1W, cv.getHeight());

        int progressL = 0;
        int progressR = 0;
        // The red segment runs from the centre toward the thumb and stops half a thumb width short
        // of the thumb's centre. Example: 400 px track, 48 px thumb, progress 50: it runs from
        // left + 200 to left + 300 - 24.
        if (progress >= (max + min) / 2) {
            progressL = (int) (rtBackground.left + rtBackground.width() / 2.0);
            progressR = (int) (rtBackground.left + ((double) rtBackground.width() / (max - min)) * (progress - min)  - thumb1W / 2.0);
        } else {
            progressL = (int) (rtBackground.left + ((double) rtBackground.width() / (max - min)) * (progress - min)  + thumb1W / 2.0);
            progressR = (int) (rtBackground.left + rtBackground.width() / 2.0);
        }

        rtProgress.set(progressL, rtBackground.top, progressR, rtBackground.bottom);

        // The centre mark sits at the track's midpoint whatever the progress.
        int thumb0L = (int) (rtBackground.left + (rtBackground.width() - thumb0W) / 2.0);
        int thumb0T = (int) (rtBackground.centerY() - thumb0H / 2.0);
        rtThumb0.set(thumb0L, thumb0T, thumb0L + thumb0W, thumb0T + thumb0H);

        // The thumb's centre x uses the same linear mapping as touch input, so a value is drawn
        // where the finger that set it was.
        int thumb1L = (int) (rtBackground.left + ((double) rtBackground.width() / (max - min)) * (progress - min)  - thumb1W / 2.0);
        int thumb1T = (int) (rtBackground.centerY() - thumb1H / 2.0);
        rtThumb1.set(thumb1L, thumb1T, thumb1L + thumb1W, thumb1T + thumb1H);

        rtVal.set(thumb1L, thumb1T - thumb1H, thumb1L + thumb1W, thumb1T);

        // The paint is reset before each element, so colour, shadow and text settings do not carry
        // over from one element to the next.
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        // The track line is translucent white: alpha 51 of 255, about 20 percent opacity.
        paint.setColor(Color.argb(51, 255, 255, 255));
        paint.setShadowLayer(1, 2, 2, 0x40000000);
        cv.drawLine(rtBackground.left, rtBackground.centerY(), rtBackground.right, rtBackground.centerY(), paint);

        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.rgb(0xff, 0x00, 0x3a));
        paint.setShadowLayer(1, 2, 2, 0x40000000);
        cv.drawLine(rtProgress.left, rtProgress.centerY(), rtProgress.right, rtProgress.centerY(), paint);

        if (null != bmpThumb0) {
            bmpThumb0.setBounds(rtThumb0);
            bmpThumb0.draw(cv);
        }

        if (null != bmpThumb1) {
            bmpThumb1.setBounds(rtThumb1);
            bmpThumb1.draw(cv);
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xffff003a);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ConvertUtil.dip2px(mContext, 14));
        paint.setShadowLayer(1, 2, 2, 0x40000000);
        // The value is centred over the thumb, with its baseline 12 dp above the thumb's top.
        cv.drawText("" + progress, rtThumb1.centerX(), rtThumb1.top - ConvertUtil.dip2px(mContext, 12), paint);

        LogUtils.d("PhotoEditSlider progress[" + progress + "] xy[" + rtVal.left + ", " + rtVal.top + "]");
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given, with no clamping, and redraws. Listeners are not notified.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Start and stop bracket a drag, with onProgressChanged sent for each move between them.
     */
    public interface OnSeekBarChangeListener {

        void onStartTrackingTouch(PhotoEditSlider seekBar);

        void onProgressChanged(PhotoEditSlider seekBar, int progress);

        void onStopTrackingTouch(PhotoEditSlider seekBar);
    }
}
