package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;

/**
 * ImageView clipped to a circle (type 0, the default) or to a rectangle with round corners
 * (type 1, corner radius in dp set by setImageRoundRadius).
 */
public class CircleImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mImageType = TYPE_CIRCLE;
    private int mRoundRadius = 3;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageType(int type) {
        mImageType = type;
        invalidate();
    }

    /**
     * @param radius corner radius in dp, used by type 1
     */
    public void setImageRoundRadius(int radius) {
        mRoundRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mImageType == TYPE_ROUND) {
            float r = ConvertUtil.dip2px(getContext(), mRoundRadius);
            mClipPath.addRoundRect(mRect, r, r, Path.Direction.CW);
        } else {
            float r = Math.min(mRect.width(), mRect.height()) / 2f;
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(), r, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
