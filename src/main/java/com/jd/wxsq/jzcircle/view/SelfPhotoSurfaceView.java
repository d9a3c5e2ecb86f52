/*
 * Draws a stack of surface images held by SurfaceImageManager onto this SurfaceView and lets the
 * user pick one by touch, then move, scale or rotate it. A touch down hit-tests the items through
 * their inverted matrices, and the hit item becomes mCurrentSurfaceImage. The gesture listeners
 * forward their deltas to that item and flag the manager whenever the item reports a change.
 * Drawing happens in surfaceChanged and whenever a SurfaceDrawEvent arrives, and the view is
 * subscribed to the event bus only between surfaceCreated and surfaceDestroyed.
 * setSurfaceImageManager has to be called before the first layout, because onLayout passes the
 * view size to the manager without a null check.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jd.wxsq.event.SurfaceDrawEvent;
import com.jd.wxsq.jzcircle.bean.DecorationSurfaceImage;
import com.jd.wxsq.jzcircle.bean.ISurfaceImage;
import com.jd.wxsq.jzcircle.model.SurfaceImageManager;
import com.multitouch.MoveGestureDetector;
import com.multitouch.RotateGestureDetector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelfPhotoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceImageManager mSurfaceImageManager;

    private SurfaceHolder mSurfaceHolder;

    /**
     * Shared by onDrawBackground and onDrawData, which can run on the UI thread or on the event
     * bus background thread.
     */
    private Canvas mCanvas;
    // 当前操作的子项
    private ISurfaceImage mCurrentSurfaceImage;
    private Matrix mCurrentMatrix;
    // 最小缩放比例
    private float mMinScale = 0.6f;
    // 最大缩放比例
    private float mMaxScale = 3.0f;

    // 整个Surface的宽
    private int mViewWidth;
    /**
     * Cached size, so onLayout notifies the manager only when the width or height has actually
     * changed.
     */
    private int mViewHeight;
    /**
     * 手势管理器
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private GestureDetector mGestureDetector;
    private MoveGestureDetector mMoveGestureDetector;

    public SelfPhotoSurfaceView(Context context) {
        this(context, null);
    }

    public SelfPhotoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All four detectors are fed from onTouchEvent, and their listeners act only on
     * mCurrentSurfaceImage.
     */
    public SelfPhotoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mCurrentMatrix = new Matrix();
        mGestureDetector = new GestureDetector(context.getApplicationContext(), new GestureListener());
        mMoveGestureDetector = new MoveGestureDetector(context.getApplicationContext(), new MoveListener());
        mRotateDetector = new RotateGestureDetector(context.getApplicationContext(), new RotateListener());
        mScaleDetector = new ScaleGestureDetector(context.getApplicationContext(), new ScaleListener());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-enables drawing from bus events after an earlier destroy.
        isSurfaceDestory = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no manager set yet, the surface is filled with plain white so it does not show
        // garbage.
        if (mSurfaceImageManager != null) {
            onDrawData();
        } else {
            onDrawBackground();
        }
    }

    /**
     * Written by the surface callbacks and read by handleDrawEvent on a background thread, so bus
     * events stop drawing once the surface is gone.
     */
    private boolean isSurfaceDestory = false;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isSurfaceDestory = true;
    }

    public void setSurfaceImageManager(SurfaceImageManager mSurfaceImageManager) {
        this.mSurfaceImageManager = mSurfaceImageManager;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mViewWidth == getWidth() && mViewHeight == getHeight())
            return;
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        mSurfaceImageManager.setSurfaceViewSize(mViewWidth, mViewHeight);
    }

    /*****************
     * 处理需要监听的事件
     ****************/

    /**
     * 移动图片上的子项
     *
     * @param tx 移动的偏移值x
     * @param ty 移动的偏移值y
     */
    private void onMoved(float tx, float ty) {
        if (mCurrentSurfaceImage != null) {
            // The item reports whether it really moved, and the manager is flagged only then;
            // onRotation and onScaling follow the same pattern.
            boolean result = mCurrentSurfaceImage.onMove(tx, ty);
            if (result)
                mSurfaceImageManager.setChangeFlag();
        }
    }

    /**
     * 围绕中心点旋转
     *
     * @param deg 旋转的角度
     */
    private void onRotation(float deg) {
        if (mCurrentSurfaceImage != null) {
            boolean result = mCurrentSurfaceImage.onRotation(deg);
            if (result)
                mSurfaceImageManager.setChangeFlag();
        }
    }

    /**
     * Returns the larger of the two axis ratios between the displayed rect and the raw image size.
     * For example, a 300x200 display rect of a 150x200 image gives max(2.0, 1.0) = 2.0.
     */
    public float getScaleRate(ISurfaceImage mImageItem) {
        RectF rectF = mImageItem.getDisplayRectF();
        float w = rectF.width() / mImageItem.getImageWidth();
        float h = rectF.height() / mImageItem.getImageHeight();

        return w > h ? w : h;
    }

    /**
     * 围绕中心点缩放
     *
     * @param factor 缩放因子
     */
    private void onScaling(float factor, float xCenter, float yCenter) {
        if (mCurrentSurfaceImage != null) {

            boolean result = mCurrentSurfaceImage.onScaling(factor, xCenter, yCenter);
            if (result)
                mSurfaceImageManager.setChangeFlag();
        }
    }

    /**
     * 获取touch位置的原始图片下的位置等信息
     *
     * @param e   touch事件
     * @param pts 输出touch位置在子项原始坐标系下的位置
     * @return 被点击的子项，没有则为null
     */
    private ISurfaceImage getClickImageItem(MotionEvent e, float pts[]) {

        ISurfaceImage imageItem = null;
        if (mSurfaceImageManager.getSurfaceImageCounts() == 0)
            return null;

        // Reused for every item, since each item's matrix is inverted into it in turn.
        Matrix invertedMatrix = new Matrix();

        // Scans from the highest index down, so when items overlap, the one with the highest index
        // wins the hit.
        for (int i = mSurfaceImageManager.getSurfaceImageCounts() - 1; i >= 0; i--) {
            imageItem = mSurfaceImageManager.getSurfaceImage(i);
            if (imageItem == null || imageItem.getMatrix() == null)
                continue;

            imageItem.getMatrix().invert(invertedMatrix);
            // Maps the screen touch point back into the item's own unscaled image coordinates,
            // writing the result into pts for the caller.
            invertedMatrix.mapPoints(pts, new float[]{e.getX(), e.getY()});


            //装饰品的点击处理
            if (imageItem instanceof DecorationSurfaceImage)
                ((DecorationSurfaceImage) imageItem).preHandleClickPosition(pts);

            // A hit means the mapped point lies within 0..imageWidth and 0..imageHeight. On a
            // miss, pts is zeroed before the next item is tried, so a null result leaves pts at
            // (0,0).
            if (pts[0] < 0 || pts[0] > imageItem.getImageWidth() || pts[1] < 0 || pts[1] > imageItem.getImageHeight()) {
                pts[0] = pts[1] = 0;
                continue;
            }
            return imageItem;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = new float[2];
                // Deliberate fall-through: when an item is hit, the down event also goes to the
                // detectors below. When nothing is hit, the method returns false for the down, so
                // Android stops delivering the rest of that gesture to this view. This means taps
                // on empty areas never reach onSingleTapConfirmed.
                mCurrentSurfaceImage = getClickImageItem(event, pts);
                if (mCurrentSurfaceImage == null)
                    break;
            default:
                // Every detector sees every event, with no short-circuit. The result is true only
                // when at least one detector consumed the event while an item is selected.
                if (mGestureDetector != null) {
                    boolean result2 = mGestureDetector.onTouchEvent(event);
                    if (result2 && mCurrentSurfaceImage != null) {
                        result = true;
                    }
                }
                if (mScaleDetector != null) {
                    boolean result2 = mScaleDetector.onTouchEvent(event);
                    if (result2 && mCurrentSurfaceImage != null) {
                        result = true;
                    }
                }
                if (mRotateDetector != null) {
                    boolean result2 = mRotateDetector.onTouchEvent(event);
                    if (result2 && mCurrentSurfaceImage != null) {
                        result = true;
                    }
                }
                if (mMoveGestureDetector != null) {
                    boolean result2 = mMoveGestureDetector.onTouchEvent(event);
                    if (result2 && mCurrentSurfaceImage != null) {
                        result = true;
                    }
                }
                break;
        }

        return result;
    }

    /******************************
     * Canvas绘制图片相关
     *********************************/

    private void onDrawBackground() {

        mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
        }
        mSurfaceHolder.unlockCanvasAndPost(mCanvas);

    }


    /**
     * 绘制最终的图像
     */
    private synchronized void onDrawData() {
        // Synchronized so that draws triggered by surfaceChanged and by bus events never lock the
        // canvas at the same time.
        try {
            mCanvas = mSurfaceHolder.lockCanvas();
            if (mCanvas != null) {
                mCanvas.drawColor(Color.WHITE);
                mSurfaceImageManager.onDraw(mCanvas);
            }
        } catch (Exception ex) {

        } finally {
            // Runs in finally so that the canvas is still posted and the surface unlocked even if
            // the manager's onDraw throws.
            if (mCanvas != null)
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
        }

    }

    /**
     * BACKGROUND mode keeps the drawing off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleDrawEvent(SurfaceDrawEvent event) {
        if (!isSurfaceDestory)
            onDrawData();
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCurrentSurfaceImage != null) {
                float scaleFactor = detector.getScaleFactor();

                //判断是否超过缩放范围
                if ((scaleFactor > 1.0f && getScaleRate(mCurrentSurfaceImage) < mMaxScale)
                        || (scaleFactor < 1.0f && mMinScale < getScaleRate(mCurrentSurfaceImage))) {
                    onScaling(scaleFactor, detector.getFocusX(), detector.getFocusY());

                }
            }
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is passed on with its sign flipped.
            onRotation(-detector.getRotationDegreesDelta());
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Each axis is clamped separately, using the edge the item is moving towards. For
            // example, with displayRectF.left at 50, strideRectf.left at 40 and d.x of -15, the
            // new left edge would be 35, which is less than 40, so x is blocked and 0 is passed
            // while y can still move. A zero delta is tested against the right or bottom edge.
            PointF d = detector.getFocusDelta();
            RectF strideRectf = mSurfaceImageManager.getSelfPhotoSurfaceImage().getDisplayRectF();
            RectF displayRectF = mCurrentSurfaceImage.getDisplayRectF();
            float moveX, moveY;
            boolean canMoveX = false, canMoveY = false;
            if (d.x < 0) {
                moveX = d.x + displayRectF.left;
                if (moveX >= strideRectf.left) {
                    canMoveX = true;
                }
            } else {
                moveX = d.x + displayRectF.right;
                if (moveX <= strideRectf.right) {
                    canMoveX = true;
                }
            }
            if (d.y < 0) {
                moveY = d.y + displayRectF.top;
                if (moveY >= strideRectf.top) {
                    canMoveY = true;
                }
            } else {
                moveY = d.y + displayRectF.bottom;
                if (moveY <= strideRectf.bottom) {
                    canMoveY = true;
                }
            }

            onMoved(canMoveX ? d.x : 0, canMoveY ? d.y : 0);

            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true lets the GestureDetector keep tracking the gesture, which tap
            // detection needs.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float[] pts = new float[2];
            // Hit-tests again at the confirmed tap and hands the manager the item plus the tap
            // point in the item's coordinates.
            ISurfaceImage imageItem = getClickImageItem(e, pts);
            if (imageItem != null)
                mSurfaceImageManager.thisImageClicked(imageItem, pts);
            return true;
        }

    }
}
