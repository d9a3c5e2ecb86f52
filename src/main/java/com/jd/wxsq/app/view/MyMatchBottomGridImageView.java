/*
 * Draws a layout thumbnail: cell rectangles given as fractions of the view size, framed by a thick
 * outer border and an inner border inset by padding. When the bean's click status is set, cells
 * get a light grey fill and grey outlines; otherwise the outlines are dark. onDraw reads the bean
 * and coordinate array supplied by setRawData, so that call must come before the view draws.
 */
package com.jd.wxsq.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.wxsq.app.bean.MatchImgLayoutBeam;
import com.jd.wxsq.app.utils.ConvertUtil;

public class MyMatchBottomGridImageView extends ImageView {

    private int width;
    private int height;
    // Paint对象
    private final Paint paint = new Paint();
    private final int Strike_border = ConvertUtil.dip2px(3);
    private final int padding = ConvertUtil.dip2px(2);
    /**
     * Eight floats per cell; entries 0 and 1 serve as left and top, 4 and 5 as right and bottom,
     * all scaled by the view size, so 0,0 and 0.5,1 outline the left half.
     */
    private float[] raw_xy;
    private MatchImgLayoutBeam mMatchImgLayoutBeam;

    public MyMatchBottomGridImageView(Context context) {
        super(context);

    }

    public MyMatchBottomGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The cell fractions are multiplied by this size on each draw.
            width = getWidth();
            height = getHeight();
        }
    }

    public void setChangeColor() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMatchImgLayoutBeam.getClickStatus()) {
            // fill the color
            for (int i = 0; i < raw_xy.length / 8; i++) {
                paint.setColor(0xffe1e1e1);
                paint.setStrokeWidth(Strike_border);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(raw_xy[i * 8] * width - Strike_border, raw_xy[i * 8 + 1]
                        * height - Strike_border, raw_xy[i * 8 + 4] * width
                        - Strike_border, raw_xy[i * 8 + 5] * height - Strike_border,
                        paint);
            }
        }

        // Outlines are drawn after the fills, so they sit on top of them.
        for (int i = 0; i < raw_xy.length / 8; i++) {

            if (mMatchImgLayoutBeam.getClickStatus()) {
                paint.setColor(0xffa7a7a7);
            } else {
                paint.setColor(0xff222222);
            }
            paint.setStrokeWidth(Strike_border);
            paint.setStyle(Paint.Style.STROKE);
            // 画矩形框
            canvas.drawRect(raw_xy[i * 8] * width, raw_xy[i * 8 + 1]
                    * height, raw_xy[i * 8 + 4] * width, raw_xy[i * 8 + 5]
                    * height, paint);

        }
        // 画外矩形框
        if (mMatchImgLayoutBeam.getClickStatus()) {
            paint.setColor(0xffa7a7a7);
        } else {
            paint.setColor(0xff656565);
        }
        // The outer border uses double width along the view edge, so part of it is cut off by the
        // bounds; the inner border is inset by padding.
        paint.setStrokeWidth(Strike_border * 2);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        if (mMatchImgLayoutBeam.getClickStatus()) {
            paint.setColor(0xffa7a7a7);
        } else {
            paint.setColor(0xff222222);
        }
        paint.setStrokeWidth(Strike_border);
        canvas.drawRect(padding, padding, getWidth() - padding, getHeight() - padding, paint);

    }


    public void setRawData(MatchImgLayoutBeam mMatchImgLayoutBeam) {
        this.mMatchImgLayoutBeam = mMatchImgLayoutBeam;
        raw_xy = new float[mMatchImgLayoutBeam.getCoordinate().length];
        raw_xy = mMatchImgLayoutBeam.getCoordinate();
    }

}
