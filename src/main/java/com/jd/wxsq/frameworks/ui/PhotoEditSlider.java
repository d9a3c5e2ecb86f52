/*
 * Draws a two-way slider whose value runs from min -100 to max 100, starting at 0. It has a fixed
 * small marker at the centre, a large draggable thumb, a red bar from the centre to that thumb,
 * and the value shown as text above the thumb. onDraw rebuilds all geometry from the canvas size
 * on every frame. onTouchEvent reads rtThumb1 and rtBackground from the last draw to hit-test
 * touches and to turn an x position into a value. The listener gets start on a press on the thumb,
 * progress on each move during a drag, and stop on up or cancel.
 */
package com.jd.wxsq.frameworks.ui;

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

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;
import com.jd.wxsq.frameworks.ui.utils.LogUtils;

public class PhotoEditSlider extends View {
    private static final int NormalMode = 0;
    private static final int DragModeThumb0 = 1;
    private static final int DragModeThumb1 = 2;
    Context mContext;
    private float strokeWidth;
    private int thumb0W, thumb0H;
    private int thumb1W, thumb1H;
    private Drawable bmpThumb0;
    private Drawable bmpThumb1;
    /**
     * Set to DragModeThumb1 only by a down event inside the large thumb. It goes back to
     * NormalMode on up, or on cancel during a drag. Move events change the value only in drag
     * mode.
     */
    private int mode = NormalMode;
    /**
     * Touch handling clamps this to [min, max]. setProgress stores its argument as given.
     */
    private int val;
    private int min, max;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * These rectangles are filled by onDraw and read by onTouchEvent. Before the first draw they
     * are empty, so a touch cannot hit the thumb.
     */
    private Rect rtBackground = new Rect();
    private Rect rtProgress = new Rect();
    private Rect rtThumb0 = new Rect();
    private Rect rtThumb1 = new Rect();
    private Rect rtVal = new Rect();
    private Paint paint = new Paint();

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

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

    /**
     * Sizes are in dp and converted to pixels: a 12dp centre marker, a 24dp drag thumb and a 2dp
     * line. The range is fixed at -100..100 with 0 in the middle.
     */
    private void init(Context context, AttributeSet attrs) {
        thumb0H = ConvertUtil.dip2px(mContext, 12);
        thumb0W = ConvertUtil.dip2px(mContext, 12);
        thumb1H = ConvertUtil.dip2px(mContext, 24);
        thumb1W = ConvertUtil.dip2px(mContext, 24);
        strokeWidth = ConvertUtil.dip2px(mContext, 2);

        bmpThumb0 = context.getResources().getDrawable(R.drawable.slider_thumb0);
        bmpThumb1 = context.getResources().getDrawable(R.drawable.slider_thumb1);

        min = -100;
        max = 100;
        val = 0;

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (rtThumb1.contains((int) event.getX(), (int) event.getY())) {
                    mode = DragModeThumb1;

                    // Each track pixel is worth (max - min) / width units. With left 24, width 200
                    // and range 200, that is 1 unit per pixel, so touch x = 124 gives -100 + 100 =
                    // 0. The value jumps to the touch point even if the press lands off the
                    // thumb's centre.
                    val = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground.width() / (max - min)));
                    if (val < min) val = min;
                    if (val > max) val = max;
                    this.invalidate();
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStartTrackingTouch(this);
                    }
                    LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + val + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                    return true;
                }
                break;
            // A cancel sends a stop callback only if a drag was running.
            case MotionEvent.ACTION_CANCEL:
                if (mode == DragModeThumb1) {
                    mode = NormalMode;
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStopTrackingTouch(this);
                    }
                }
                break;
            // The value is recomputed from the release x and a stop callback is sent in every
            // mode, even when no drag started on the thumb.
            case MotionEvent.ACTION_UP:
                mode = NormalMode;
                val = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground.width() / (max - min)));
                if (val < min) val = min;
                if (val > max) val = max;
                this.invalidate();
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + val + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                break;
            // Moves send onProgressChanged, but the down and up events that also change the value
            // send only start and stop.
            case MotionEvent.ACTION_MOVE:
                if (mode == DragModeThumb1) {
                    val = min + (int) ((event.getX() - rtBackground.left) / ((double) rtBackground.width() / (max - min)));
                    if (val < min) val = min;
                    if (val > max) val = max;
                    this.invalidate();
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(this, val);
                    }
                    LogUtils.d("PhotoEditSlider ACTION_MOVE Progress[" + val + "] pt[" + event.getX() + ", " + event.getY() + "] background[" + rtBackground.left + ", " + rtBackground.right + "]");
                }
                break;
        }
        // When the view is not clickable, View's default handler returns false for events it does
        // not consume. A down outside the thumb then ends delivery of that gesture.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas cv) {
        super.onDraw(cv);
        // The track is inset by one large-thumb width on each side. It runs from half the height
        // to the bottom, so its centre line sits at three quarters of the height.
        rtBackground.set(thumb1W, cv.getHeight() / 2, cv.getWidth() - thumb1W, cv.getHeight());
        int l1, r1;
        // The midpoint value is (max+min)/2 = 0. With left 24, width 200 and thumb 24, val 50
        // gives l1 = 124 (the centre) and r1 = 24 + 150 - 12 = 162, the thumb's left edge. A
        // negative value instead runs from the thumb's right edge to the centre.
        if (val >= (max + min) / 2) {
            l1 = (int) (rtBackground.left + rtBackground.width() / 2.0);
            r1 = (int) (rtBackground.left + (double) rtBackground.width() / (max - min) * (val - min) - thumb1W / 2.0);
        } else {
            l1 = (int) (rtBackground.left + (double) rtBackground.width() / (max - min) * (val - min) + thumb1W / 2.0);
            r1 = (int) (rtBackground.left + rtBackground.width() / 2.0);
        }
        rtProgress.set(l1,
                rtBackground.top,
                r1,
                rtBackground.bottom);
        // The small marker is centred both horizontally and vertically on the track.
        int l1_thumb0 = (int) (rtBackground.left + (rtBackground.width() - thumb0W) / 2.0);
        int t1_thumb0 = (int) (rtBackground.centerY() - thumb0H / 2.0);
        rtThumb0.set(l1_thumb0,
                t1_thumb0,
                l1_thumb0 + thumb0W,
                t1_thumb0 + thumb0H);
        // The thumb's centre sits at the value's position on the track, so its left edge is half a
        // thumb width before that point.
        int l1_thumb1 = (int) (rtBackground.left + (double) rtBackground.width() / (max - min) * (val - min) - thumb1W / 2.0);
        int t1_thumb1 = (int) (rtBackground.centerY() - thumb1H / 2.0);
        rtThumb1.set(l1_thumb1,
                t1_thumb1,
                l1_thumb1 + thumb1W,
                t1_thumb1 + thumb1H);

        // A box one thumb height tall directly above the thumb. Here it is only read by the log
        // line.
        rtVal.set(l1_thumb1,
                t1_thumb1 - thumb1H,
                l1_thumb1 + thumb1W,
                t1_thumb1);

        // The single Paint is shared by all drawing steps, so it is reset before each one to clear
        // the previous colour, shadow and text settings.
        paint.reset();
        // 白色半透明线
        paint.setStrokeWidth(strokeWidth);
        // An alpha of 51 out of 255 makes the white line about 20% opaque.
        paint.setColor(Color.argb(51, 255, 255, 255));
        paint.setShadowLayer(1, 2, 2, 0x40000000);
        cv.drawLine(rtBackground.left,
                rtBackground.centerY(),
                rtBackground.right,
                rtBackground.centerY(),
                paint);

        paint.reset();
        // 红色
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.rgb(0xff, 0x00, 0x3a));
        paint.setShadowLayer(1, 2, 2, 0x40000000);
        cv.drawLine(rtProgress.left,
                rtProgress.centerY(),
                rtProgress.right,
                rtProgress.centerY(),
                paint);
        // Each drawable is skipped if resource lookup gave null.
        if (bmpThumb0 != null) {
            bmpThumb0.setBounds(rtThumb0);
            bmpThumb0.draw(cv);
        }

        if (bmpThumb1 != null) {
            bmpThumb1.setBounds(rtThumb1);
            bmpThumb1.draw(cv);
        }


        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF003A);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ConvertUtil.dip2px(mContext, 14));
        paint.setShadowLayer(1, 2, 2, 0x40000000);

        // The value text is centred on the thumb with its baseline 12dp above the thumb's top.
        cv.drawText("" + val,
                rtThumb1.centerX(),
                rtThumb1.top - ConvertUtil.dip2px(mContext, 12),
                paint);
        LogUtils.d("PhotoEditSlider progress[" + val + "] xy[" + rtVal.left + ", " + rtVal.top + "]");
    }


    public int getProgress() {
        return val;
    }

    /**
     * This only stores the value and redraws. It does no range check and sends no listener
     * callback.
     */
    public void setProgress(int progress) {
        this.val = progress;
        invalidate();
    }


    public interface OnSeekBarChangeListener {
        void onProgressChanged(PhotoEditSlider seekBar, int progress);

        void onStartTrackingTouch(PhotoEditSlider seekBar);

        void onStopTrackingTouch(PhotoEditSlider seekBar);
    }
}
