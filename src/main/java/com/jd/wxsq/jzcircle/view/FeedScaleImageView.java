/*
 * An ImageView that sizes itself from the screen width. In square mode it measures as a square
 * whose side is the screen width. Otherwise, when a width and height have been set, it scales both
 * so the width matches the screen. With neither, it falls back to normal measuring. Each bitmap
 * passed in is first rescaled to screen width and kept, so its scaled height can be read back.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FeedScaleImageView extends ImageView {

    private ViewType mType;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;

    public FeedScaleImageView(Context context) {
        this(context, null);
    }

    public FeedScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mType == ViewType.square) {
            setMeasuredDimension(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().widthPixels);
        } else if (mWidth > 0 && mHeight > 0) {
            // 按屏幕宽度等比缩放
            float scale = (float) getResources().getDisplayMetrics().widthPixels / mWidth;
            // The scaled values overwrite the stored size, so later passes compute a scale of 1.
            // Example: on a 1080 px wide screen, 540x300 becomes 1080x600 and then stays there.
            mWidth = (int)(mWidth*scale);
            mHeight = (int)(mHeight*scale);
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeight(int h) {
        mHeight = h;
    }

    public void setWidth(int w) {
        mWidth = w;
    }

    /**
     * bm must be non-null. Only the scaled copy is kept and shown, not the bitmap passed in.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // 按照屏幕宽度等比缩放宽高
        float scale = (float) getResources().getDisplayMetrics().widthPixels / bm.getWidth();
        // 先进行一次缩放，获得实际展示给用户的Bitmap
        mBitmap = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*scale), (int)(bm.getHeight()*scale), false);
        super.setImageBitmap(mBitmap);
    }

    public int getDetailViewHeight() {
        // Before any bitmap is set, this falls back to the view's laid-out height.
        return mBitmap != null ? mBitmap.getHeight() : getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setViewDisplayType(ViewType type) {
        mType = type;
    }

    public static enum ViewType {
        square, detail
    }
}
