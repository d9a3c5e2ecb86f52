/*
 * Shows the shared list of picked goods images on a square surface, each drawn through its own
 * Matrix, and lets the user select one image and then move, scale, rotate, mirror, copy, delete or
 * re-layer it. Touch events go to four gesture detectors; their listeners post-concatenate a small
 * increment onto the current bean's matrix and map the same increment through curBitmapRect and
 * curBitmapFrame, so these arrays keep the current image's corners, center and bracket points in
 * view coordinates. Edits post message 0 to drawHandler, which wakes or restarts DrawImageThread;
 * that thread renders the whole scene for a burst of frames and then waits on lock. Finished edits
 * copy the tracked points back into the bean with saveCurrentGoodsImageBounds and call
 * saveCurrentStatus on the picked list, and saveScreenshot renders the same list off-screen into a
 * fixed-size bitmap.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.bean.AnimatorPointEvaluator;
import com.jd.wxsq.jzcollocation.bean.AnimatorPointEvaluator2;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.multitouch.MoveGestureDetector;
import com.multitouch.RotateGestureDetector;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself for load-finished callbacks on the picked list only between surfaceCreated and
 * surfaceDestroyed, so images that finish loading while no surface exists are not placed by this
 * view.
 */
public class MatchGoodsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, GoodsImagesPickedBean.OnLoadingImageFinish {
    /**
     * 编辑对象
     */
    private GoodsImagesPickedBean mGoodsImagesPickedList = GoodsImagesPickedBean.getInstance();

    /**
     * 绘制画面控制线程
     */
    public DrawImageThread drawImageThread;


    /**
     * Size of the bitmap that saveScreenshot returns; the rendered scene is centered inside it on
     * a white background.
     */
    private int saveBitmapWidth = 600;
    private int saveBitmapHeight = 600;

    /**
     * Box that saveScreenshot scales the rendered scene to fit, keeping its aspect ratio, before
     * centering it in the output bitmap.
     */
    private int drawBitmapWidth = 600;
    private int drawBitmapHeight = 600;
    /**
     * 上下文
     */

    private Context mContext;
    /**
     * SurfaceView的句柄
     */
    private SurfaceHolder mSurfaceHolder;

    /***************************
     * 用于保存图片支持多次仿射变化的矩阵
     **************************************/
    private Matrix mCurrentMatrix;
    private float mRotationDegrees = 0.f;
    private float mScaleFactor = .4f;
    /**
     * Bounds checked against the current bean's getScaleRate in ScaleListener: growing stops once
     * the rate reaches mMaxScale and shrinking stops once it falls to mMinScale.
     */
    private float mMinScale = 0.6f;
    private float mMaxScale = 3.f;
    /**
     * Five x,y pairs of the current image in view coordinates: [0,1] left-top, [2,3] right-bottom,
     * [4,5] right-top, [6,7] left-bottom and [8,9] center. The order is not clockwise, so the
     * outline in onDrawAllGoodsImage visits 0, 4, 2, 6 to go round the edge.
     */
    float[] curBitmapRect = new float[10];
    /**
     * Eight x,y points, two per corner, each editFarmeLength along an edge from its corner,
     * starting at left-top and going clockwise; they are transformed with curBitmapRect and stored
     * in the bean with setDrawFrame.
     */
    float[] curBitmapFrame = new float[16];

    /**
     * 共用画笔
     */
    private Paint mPaint;
    /**
     * 绘制一次图片的外框的大小占图片的像素大小
     */
    private float editFrameSize;
    /**
     * Starts at 15 dp but initCurrentGoodsMatchImage replaces it with one eighth of the placed
     * bitmap's shorter side, measured in bitmap pixels before any matrix.
     */
    private float editFarmeLength;



    /**
     * Canvas locked from the holder; both the drawing thread and onDrawBackground assign it, and
     * it is valid only between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas mCanvas;

    /**
     * Both are set from the measured width in onMeasure, so the view is always square.
     */
    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;
    /**
     * 绑定单点触摸的点击快速双击监听
     */
    private GestureDetector mGestureDetector;

    /**
     * 绑定两点缩放手势监听
     */
    private ScaleGestureDetector mScaleDetector;

    /**
     * 绑定两点旋转手势监听
     */
    private RotateGestureDetector mRotateDetector;
    /**
     * 绑定两点位移手势监听
     */
    private MoveGestureDetector mMoveGestureDetector;
    /**
     * View bounds that MoveListener keeps images within; it stays null until onLayout runs with
     * changed set to true.
     */
    private RectF moveStrideRectF;

    /**
     * Copy of the current image's matrix at ACTION_DOWN, compared on ACTION_UP to decide whether
     * the gesture changed anything worth recording.
     */
    private Matrix clickDownMatrix;

    /**
     * 当前编辑的商品
     */
    private GoodsMatchImageBean mCurrentGoodsMatchImage;
    /**
     * Bitmap of the current image taken from the picked list's cache when that image becomes
     * current.
     */
    private Bitmap mCurrentBitmap;

    /**
     * 是否处于编辑状态
     */
    private boolean isEditing = false;


    /**
     * 绘制线程是否绘制完将要刷新的新画面
     */
    private AtomicBoolean isdrawing = new AtomicBoolean(false);

    /**
     * 动画执行状态
     */
    private boolean isAnimRunning = false;


    public MatchGoodsSurfaceView(Context context) {
        this(context, null);
    }

    public MatchGoodsSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up a 1 dp anti-aliased stroke paint, used for the selection outline and reused with
     * changing alpha for the images, and four gesture detectors built on the application context
     * whose listeners all act on mCurrentGoodsMatchImage.
     */
    public MatchGoodsSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        //初始化句柄
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        mCurrentMatrix = new Matrix();

        //初始化画笔
        mPaint = new Paint();
        mPaint.setColor(0xffe11644);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // Used as the stroke width, so the selection outline is one dp wide.
        editFrameSize = ConvertUtil.dip2px(mContext, 1);

        editFarmeLength = ConvertUtil.dip2px(mContext, 15);
        mPaint.setStrokeWidth(editFrameSize);

        mRotateDetector = new RotateGestureDetector(mContext.getApplicationContext(), new RotateListener());
        mMoveGestureDetector = new MoveGestureDetector(mContext.getApplicationContext(), new MoveListener());
        mScaleDetector = new ScaleGestureDetector(mContext.getApplicationContext(), new ScaleListener());

        mGestureDetector = new GestureDetector(mContext.getApplicationContext(), new GestureListener());
    }

    /**
     * The thread made here is not yet alive when message 0 is handled, so the handler replaces it
     * with a new DrawImageThread and starts that one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mGoodsImagesPickedList.setOnLoadingImageFinish(this);
        surfaceViewIsAlive = true;
        drawImageThread = new DrawImageThread();
        drawHandler.sendEmptyMessage(0);
    }

    /**
     * Clears the surface to white before any images are drawn, then tells the change handler the
     * surface is being set up.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onDrawBackground();
        if (mOnSurfaceViewChangeHandler != null) {
            mOnSurfaceViewChangeHandler.onSurfaceViewBeginCreate();
        }
    }

    /**
     * Keeps the measured width and forces the height to match it, giving a square drawing area
     * whatever height the layout offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mSurfaceViewWidth = getMeasuredWidth();
        mSurfaceViewHeight = mSurfaceViewWidth;
        setMeasuredDimension(mSurfaceViewWidth, mSurfaceViewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Records the view size for the picked list and as the area the move gesture keeps images
        // within. This happens only on passes where changed is true.
        if (changed) {
            mGoodsImagesPickedList.setBackgroundImageSize(getWidth(), getHeight());
            moveStrideRectF = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Stores the current image's tracked points before teardown, clears the alive flag so the
     * drawing loop breaks, and wakes every waiter on lock so no drawing thread stays blocked after
     * the surface is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        saveCurrentGoodsImageBounds();
        surfaceViewIsAlive = false;
        if (drawImageThread != null) {
            drawImageThread.stopDraw();
            drawImageThread = null;
        }
        synchronized (lock) {
            lock.notifyAll();
        }
        mGoodsImagesPickedList.setOnLoadingImageFinish(null);
    }

    /**
     * Ignores touches while a copy or delete animation runs. getAction is compared unmasked, so
     * only the plain first-finger DOWN and the last UP reach the switch; pointer events go
     * straight to the detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isAnimRunning) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When not editing, a DOWN that misses every image returns false, so the view
                // receives no further events of that gesture and the detectors never see it. When
                // editing, a DOWN anywhere keeps the current image, so dragging off the image
                // still moves it.
                if (!isEditing) {
                    GoodsMatchImageBean goodsMatchImageBean = getClickImageItem(event);
                    if (goodsMatchImageBean != null) {
                        changeCurrentGoodsMatchImage(goodsMatchImageBean);
                        clickDownMatrix = new Matrix(goodsMatchImageBean.getMatrix());
                    } else {
                        return false;
                    }
                } else {
                    if (mCurrentGoodsMatchImage != null) {
                        clickDownMatrix = new Matrix(mCurrentGoodsMatchImage.getMatrix());
                    }

                }
                break;
            case MotionEvent.ACTION_UP:

                // Records a step only when the gesture really changed the matrix, so a plain tap
                // does not add a state.
                if (mCurrentGoodsMatchImage != null
                        && isMatrixChanged(clickDownMatrix, mCurrentGoodsMatchImage.getMatrix())) {
                    saveCurrentGoodsImageBounds();
                    mGoodsImagesPickedList.saveCurrentStatus();
                }

                break;
        }
        // Every detector sees every event; the result is true only if some detector consumed the
        // event while an image is current.
        boolean currentInfoChanged = false;
        if (mGestureDetector != null) {
            if (mGestureDetector.onTouchEvent(event) && mCurrentGoodsMatchImage != null) {
                currentInfoChanged = true;
            }
        }


        if (mScaleDetector != null) {
            if (mScaleDetector.onTouchEvent(event) && mCurrentGoodsMatchImage != null) {
                currentInfoChanged = true;
            }
        }

        if (mRotateDetector != null) {
            if (mRotateDetector.onTouchEvent(event) && mCurrentGoodsMatchImage != null) {
                currentInfoChanged = true;
            }
        }
        if (mMoveGestureDetector != null) {
            if (mMoveGestureDetector.onTouchEvent(event) && mCurrentGoodsMatchImage != null) {
                currentInfoChanged = true;
            }
        }

        return currentInfoChanged;
    }

    /**
     * Searches from the last list entry down, matching the drawing order, so the topmost image
     * under the finger wins. The touch point is mapped through the inverted image matrix into
     * bitmap pixels and must fall strictly inside the bitmap: for a matrix that scales by 2 then
     * moves by (100, 50), a touch at (300, 250) maps to (100, 100), inside a 200 by 200 bitmap.
     */
    private GoodsMatchImageBean getClickImageItem(MotionEvent e) {
        Matrix tmpMatrix;
        if (mGoodsImagesPickedList.getGoodsMatchImageCounts() == 0) {
            return null;
        }
        tmpMatrix = new Matrix();
        for (int i = mGoodsImagesPickedList.getGoodsMatchImageCounts() - 1; i >= 0; i--) {
            GoodsMatchImageBean bean = mGoodsImagesPickedList.getGoodsMatchImageBeanList().get(i);
            if (bean == null) {
                return null;
            }

            // A bean without a matrix has not been placed yet; the posted redraw places it in
            // onDrawAllGoodsImage, and this touch finds no image.
            if (bean.getMatrix() == null) {
                drawHandler.sendEmptyMessage(0);
                return null;
            }

            bean.getMatrix().invert(tmpMatrix);
            float[] dst = new float[2];
            tmpMatrix.mapPoints(dst, new float[]{e.getX(), e.getY()});
            if (dst[0] > 0 && dst[0] < bean.getBitmapWidth()
                    && dst[1] > 0 && dst[1] < bean.getBitmapHeight()) {
                return bean;
            }

        }
        return null;

    }

    /**
     * The parameter shadows the field of the same name. The scale is taken about the gesture focus
     * and post-concatenated, so it acts in view coordinates after the existing placement; with
     * factor 1.1 and focus (200, 200), a corner at (100, 100) moves to (90, 90).
     */
    private void onScaling(float mScaleFactor, float focusX, float focusY) {
        if (mCurrentGoodsMatchImage != null) {
            mCurrentMatrix.reset();
            mCurrentMatrix.postScale(mScaleFactor, mScaleFactor, focusX, focusY);
            mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
            mCurrentMatrix.mapPoints(curBitmapRect);
            mCurrentMatrix.mapPoints(curBitmapFrame);
            drawHandler.sendEmptyMessage(0);
        }
    }

    private float mTotalMoveX;
    private float mTotalMoveY;

    /**
     * Applies the translation to the bean's matrix and to the tracked points in the same step, so
     * curBitmapRect keeps matching where the image is drawn.
     */
    private void onMoved(float dx, float dy) {
        if (mCurrentGoodsMatchImage != null) {
            mCurrentMatrix.reset();
            mCurrentMatrix.postTranslate(dx, dy);
            mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
            mCurrentMatrix.mapPoints(curBitmapRect);
            mCurrentMatrix.mapPoints(curBitmapFrame);
            drawHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Pivots on the tracked center in curBitmapRect[8..9], so the image spins in place and the
     * center maps onto itself.
     */
    private void onRotation(float rotationDegrees) {
        if (mCurrentGoodsMatchImage != null) {
            mCurrentMatrix.reset();
            mCurrentMatrix.postRotate(rotationDegrees, curBitmapRect[8], curBitmapRect[9]);

            mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
            mCurrentMatrix.mapPoints(curBitmapRect);
            mCurrentMatrix.mapPoints(curBitmapFrame);
            drawHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Tells the change handler an image was added, places the loaded bean as the current image and
     * asks for a redraw.
     */
    @Override
    public void onLoadingFinish(GoodsMatchImageBean mGoodsMatchImageBean) {
        if (mOnSurfaceViewChangeHandler != null) {
            mOnSurfaceViewChangeHandler.onAddImageFinish();
        }
        initCurrentGoodsMatchImage(mGoodsMatchImageBean);
        drawHandler.sendEmptyMessage(0);
        // The newly placed image's position is stored; message 1 records it as a step. If
        // initCurrentGoodsMatchImage returned early, the previous current image is the one stored.
        saveCurrentGoodsImageBounds();

    }

    /**
     * Synchronized on the view because both the main thread, through onLoadingFinish, and the
     * drawing thread, through onDrawAllGoodsImage, call it. A bean that already has a positive
     * recorded surface size counts as placed and is left unchanged.
     */
    private synchronized void initCurrentGoodsMatchImage(GoodsMatchImageBean mGoodsMatchImageBean) {
        if (mGoodsMatchImageBean.getSurfaceViewHeight() > 0
                && mGoodsMatchImageBean.getSurfaceViewWidth() > 0) {
            return;
        }
        mCurrentGoodsMatchImage = mGoodsMatchImageBean;
        mCurrentBitmap = mGoodsImagesPickedList.getBitmap(mGoodsMatchImageBean.getImagePath());
        //初始化左上角为0，0坐标的边框的四个点
        mCurrentGoodsMatchImage.setBitmapWidth(mCurrentBitmap.getWidth());
        mCurrentGoodsMatchImage.setBitmapHeight(mCurrentBitmap.getHeight());
        mCurrentGoodsMatchImage.setSurfaceViewWidth(getWidth());
        mCurrentGoodsMatchImage.setSurfaceViewHeight(getHeight());

        mGoodsImagesPickedList.setCurrentSelectId(mCurrentGoodsMatchImage.getNumId());

        // One eighth of the shorter side: a 400 by 300 bitmap gives 37.5.
        editFarmeLength = mCurrentBitmap.getWidth() > mCurrentBitmap.getHeight() ? mCurrentBitmap.getHeight() / 8.0f : mCurrentBitmap.getWidth() / 8.0f;
        mCurrentGoodsMatchImage.setLeftTopX(0);
        mCurrentGoodsMatchImage.setLeftTopY(0);

        mCurrentGoodsMatchImage.setRightTopX(mCurrentBitmap.getWidth());
        mCurrentGoodsMatchImage.setRightTopY(0);

        mCurrentGoodsMatchImage.setLeftBottomX(0);
        mCurrentGoodsMatchImage.setLeftBottomY(mCurrentBitmap.getHeight());

        mCurrentGoodsMatchImage.setRightBottomX(mCurrentBitmap.getWidth());
        mCurrentGoodsMatchImage.setRightBottomY(mCurrentBitmap.getHeight());

        // The center is half the bitmap size in bitmap space: (0 + 400) / 2 = 200 and (300 + 0) /
        // 2 = 150 for a 400 by 300 bitmap.
        mCurrentGoodsMatchImage.setCenterX((mCurrentGoodsMatchImage.getLeftTopX() + mCurrentGoodsMatchImage.getRightTopX()) / 2);
        mCurrentGoodsMatchImage.setCenterY((mCurrentGoodsMatchImage.getLeftBottomY() + mCurrentGoodsMatchImage.getLeftTopY()) / 2);
        curBitmapRect[0] = mCurrentGoodsMatchImage.getLeftTopX();
        curBitmapRect[1] = mCurrentGoodsMatchImage.getLeftTopY();
        curBitmapRect[2] = mCurrentGoodsMatchImage.getRightBottomX();
        curBitmapRect[3] = mCurrentGoodsMatchImage.getRightBottomY();
        curBitmapRect[4] = mCurrentGoodsMatchImage.getRightTopX();
        curBitmapRect[5] = mCurrentGoodsMatchImage.getRightTopY();

        curBitmapRect[6] = mCurrentGoodsMatchImage.getLeftBottomX();
        curBitmapRect[7] = mCurrentGoodsMatchImage.getLeftBottomY();
        curBitmapRect[8] = mCurrentGoodsMatchImage.getCenterX();
        curBitmapRect[9] = mCurrentGoodsMatchImage.getCenterY();

        curBitmapFrame[0] = mCurrentGoodsMatchImage.getLeftTopX();
        curBitmapFrame[1] = mCurrentGoodsMatchImage.getLeftTopY() + editFarmeLength;
        curBitmapFrame[2] = mCurrentGoodsMatchImage.getLeftTopX() + editFarmeLength;
        curBitmapFrame[3] = mCurrentGoodsMatchImage.getLeftTopY();
        curBitmapFrame[4] = mCurrentGoodsMatchImage.getRightTopX() - editFarmeLength;
        curBitmapFrame[5] = mCurrentGoodsMatchImage.getRightTopY();
        curBitmapFrame[6] = mCurrentGoodsMatchImage.getRightTopX();
        curBitmapFrame[7] = mCurrentGoodsMatchImage.getRightTopY() + editFarmeLength;
        curBitmapFrame[8] = mCurrentGoodsMatchImage.getRightBottomX();
        curBitmapFrame[9] = mCurrentGoodsMatchImage.getRightBottomY() - editFarmeLength;
        curBitmapFrame[10] = mCurrentGoodsMatchImage.getRightBottomX() - editFarmeLength;
        curBitmapFrame[11] = mCurrentGoodsMatchImage.getRightBottomY();
        curBitmapFrame[12] = mCurrentGoodsMatchImage.getLeftBottomX() + editFarmeLength;
        curBitmapFrame[13] = mCurrentGoodsMatchImage.getLeftBottomY();
        curBitmapFrame[14] = mCurrentGoodsMatchImage.getLeftBottomX();
        curBitmapFrame[15] = mCurrentGoodsMatchImage.getLeftBottomY() - editFarmeLength;

        // A bean without a matrix is centered with integer division: in a 1080-wide square view a
        // 400 by 300 bitmap moves by (340, 390). Otherwise the bean rebuilds its matrix from its
        // stored data and the bitmap-space points are mapped through the whole matrix.
        if (mGoodsMatchImageBean.getMatrix() == null) {
            mCurrentGoodsMatchImage.setMatrix(new Matrix());
            mCurrentGoodsMatchImage.getMatrix().reset();
            mCurrentMatrix.reset();
            mCurrentMatrix.postTranslate((getWidth() - mCurrentBitmap.getWidth())/2, (getHeight() - mCurrentBitmap.getHeight())/2);
            mTotalMoveX = (getWidth() - mCurrentBitmap.getWidth())/2;
            mTotalMoveY = (getHeight() - mCurrentBitmap.getHeight())/2;
            mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
            mCurrentMatrix.mapPoints(curBitmapRect);
            mCurrentMatrix.mapPoints(curBitmapFrame);
        } else {
            mCurrentGoodsMatchImage.rebuildMatrix();
            mCurrentGoodsMatchImage.getMatrix().mapPoints(curBitmapRect);
            mCurrentGoodsMatchImage.getMatrix().mapPoints(curBitmapFrame);
        }


        // Message 1 notifies the listeners on the main thread and records the newly placed image
        // as a step.
        isEditing = true;
        drawHandler.sendEmptyMessage(1);
    }

    /**
     * Copies the tracked view-space points back into the current bean; it must run before the
     * current image changes, or the outgoing bean keeps stale corner fields even though its matrix
     * is up to date. With no current image it does nothing.
     */
    private void saveCurrentGoodsImageBounds() {
        if (mCurrentGoodsMatchImage != null) {

            mCurrentGoodsMatchImage.setLeftTopX(curBitmapRect[0]);
            mCurrentGoodsMatchImage.setLeftTopY(curBitmapRect[1]);

            mCurrentGoodsMatchImage.setRightTopX(curBitmapRect[4]);
            mCurrentGoodsMatchImage.setRightTopY(curBitmapRect[5]);

            mCurrentGoodsMatchImage.setLeftBottomX(curBitmapRect[6]);
            mCurrentGoodsMatchImage.setLeftBottomY(curBitmapRect[7]);

            mCurrentGoodsMatchImage.setRightBottomX(curBitmapRect[2]);
            mCurrentGoodsMatchImage.setRightBottomY(curBitmapRect[3]);

            mCurrentGoodsMatchImage.setCenterX(curBitmapRect[8]);
            mCurrentGoodsMatchImage.setCenterY(curBitmapRect[9]);

            mCurrentGoodsMatchImage.setDrawFrame(curBitmapFrame);
        }
    }

    /**
     * Saves the outgoing image first, then loads the incoming bean's stored corners, center and 16
     * frame values into the tracked arrays. The incoming bean's frame must hold at least 16
     * values, which it has once saveCurrentGoodsImageBounds has run for it.
     */
    private void changeCurrentGoodsMatchImage(GoodsMatchImageBean mGoodsMatchImageBean) {
        saveCurrentGoodsImageBounds();
        mCurrentGoodsMatchImage = mGoodsMatchImageBean;
        mCurrentBitmap = mGoodsImagesPickedList.getBitmap(mGoodsMatchImageBean.getImagePath());
        mGoodsImagesPickedList.setCurrentSelectId(mCurrentGoodsMatchImage.getNumId());

        curBitmapRect[0] = mCurrentGoodsMatchImage.getLeftTopX();
        curBitmapRect[1] = mCurrentGoodsMatchImage.getLeftTopY();
        curBitmapRect[2] = mCurrentGoodsMatchImage.getRightBottomX();
        curBitmapRect[3] = mCurrentGoodsMatchImage.getRightBottomY();
        curBitmapRect[4] = mCurrentGoodsMatchImage.getRightTopX();
        curBitmapRect[5] = mCurrentGoodsMatchImage.getRightTopY();

        curBitmapRect[6] = mCurrentGoodsMatchImage.getLeftBottomX();
        curBitmapRect[7] = mCurrentGoodsMatchImage.getLeftBottomY();
        curBitmapRect[8] = mCurrentGoodsMatchImage.getCenterX();
        curBitmapRect[9] = mCurrentGoodsMatchImage.getCenterY();

        float[] frame = mCurrentGoodsMatchImage.getDrawFrame();
        System.arraycopy(frame, 0, curBitmapFrame, 0, 16);
    }

    /**
     * Created in a field initializer, so it handles messages on the thread that built the view;
     * code on the drawing thread can post here safely.
     */
    private Handler drawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                        // A thread that is alive and running only gets its frame count refilled
                        // and its wait woken by the overridden start; any other thread is
                        // replaced, since a Thread may be started only once.
                        if (drawImageThread != null && drawImageThread.isAlive() && drawImageThread.getRunningStatus()) {
                            drawImageThread.start();
                        } else {
                            drawImageThread = new DrawImageThread();
                            drawImageThread.start();
                        }
                    break;

                // Runs after a new image is placed: notifies both listeners with the current
                // image, then stores its points and records a step.
                case 1:
                    if (mOnSurfaceViewChangeHandler != null) {
                        mOnSurfaceViewChangeHandler.onAddImageFinish();
                    }
                    if (mOnItemSingleClickListener != null) {
                        mOnItemSingleClickListener.onItemClick(mCurrentGoodsMatchImage, isEditing);
                    }

                    saveCurrentGoodsImageBounds();
                    mGoodsImagesPickedList.saveCurrentStatus();
                    break;
            }
        }
    };
    /**
     * 当前的线程交互状态
     * 用于恢复挂起线程使用
     */
    private Object lock = new Object();

    /**
     * 绘制画面控制线程类
     */
    public class DrawImageThread extends Thread {
        /**
         * 启动绘制线程后每次需要绘制的次数
         */
        private final int runCounts = 80;

        /**
         * 启动绘制线程后，每次循环剩余计数，
         */
        private AtomicInteger drawCount = new AtomicInteger(0);

        /**
         * 绘制线程运行状态Flag，初次启动后设置为true，
         * 释放绘制线程资源时设置为false，以结束绘制线程
         */
        private AtomicBoolean isDrawThreadRunning = new AtomicBoolean(false);

        /**
         * Arms a full burst of frames and marks the loop as running; start calls it just before
         * the first super.start.
         */
        public void startDraw() {
            drawCount.set(runCounts);
            isDrawThreadRunning.set(true);
        }

        /**
         * Clears the flag and the count before notifying, so the woken loop skips its wait and
         * exits at the next check.
         */
        public void stopDraw() {
            isDrawThreadRunning.set(false);
            drawCount.set(0);
            synchronized (lock) {
                lock.notify();
            }
        }

        public boolean getRunningStatus() {
            return isDrawThreadRunning.get();
        }

        /**
         * Each pass draws one frame, lowers the count and sleeps 2 ms; once the burst of 80 frames
         * is used up the loop waits on lock until start refills the count or stopDraw clears the
         * flag. A drawing exception is printed and the loop goes on.
         */
        @Override
        public void run() {
            super.run();
            while (isDrawThreadRunning.get()) {
                try {
                        onDrawAllGoodsImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawCount.decrementAndGet();

                try {
                    sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (drawCount.get() <= 0) {
                    synchronized (lock) {
                        try {
                            // The count is checked again while holding lock: start refills it
                            // before notifying inside the same lock, so a refill that lands
                            // between the outer check and the wait is not missed.
                            if(isDrawThreadRunning.get() && drawCount.get() <= 0){
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Leaves the loop once the surface is destroyed even if the running flag is still
                // set.
                if (!surfaceViewIsAlive) {
                    break;
                }
            }
        }

        /**
         * Called for every redraw request. It refills the frame count and wakes a waiting loop.
         * Only the first call marks it running with startDraw and then starts the thread.
         */
        @Override
        public synchronized void start() {
            drawCount.set(runCounts);
            synchronized (lock) {
                lock.notify();
            }
            // Keeps super.start from being called a second time on a thread that is already
            // running.
            if (isDrawThreadRunning.get() && isAlive()) {
                return;
            }
            startDraw();
            super.start();
        }
    }

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; the drawing loop reads it after each
     * frame.
     */
    boolean surfaceViewIsAlive = true;

    private Bitmap mBackBitmap = null;
    private Matrix mBackBitmapMatrix = new Matrix();
    TextPaint textPaint = new TextPaint();
    Rect txtBounds1 = new Rect();
    Rect txtBounds2 = new Rect();
    int txtHeight1, txtHeight2, gap, gap2, bitmapLeft;

    private void onDrawBackgroundLayout() {
        String addGoodsHint = "点击下方添加商品";
        String startHint = "开始搭配吧~";
        if (mCanvas != null) {
        mCanvas.drawColor(0xffffffff);
            if (mBackBitmap == null) {
                mBackBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.goodsmatchesdefault);
                mBackBitmap = BitmapUtils.scaledBitmap(mBackBitmap, ConvertUtil.dp2px(mContext, 90), ConvertUtil.dp2px(mContext, 90));
                textPaint.setAntiAlias(true);
                textPaint.setColor(0xff666666);
                textPaint.setTextSize(ConvertUtil.dp2px(mContext, 16));
                textPaint.getTextBounds(addGoodsHint, 0, addGoodsHint.length(), txtBounds1);
                textPaint.getTextBounds(startHint, 0, startHint.length(), txtBounds2);
                txtHeight1 = txtBounds1.bottom - txtBounds1.top;
                txtHeight2 = txtBounds2.bottom - txtBounds2.top;
                gap = ConvertUtil.dip2px(mContext, 14);
                gap2 = ConvertUtil.dip2px(mContext, 5);
                bitmapLeft = (getHeight() - mBackBitmap.getHeight() - txtHeight1 - txtHeight2 - gap - gap2) / 2;
                mBackBitmapMatrix.postTranslate((getWidth() - mBackBitmap.getWidth()) / 2, bitmapLeft);
            }
            mCanvas.drawBitmap(mBackBitmap, mBackBitmapMatrix, mPaint);
            mCanvas.drawText(addGoodsHint, (getWidth() - (txtBounds1.right - txtBounds1.left)) / 2, bitmapLeft + mBackBitmap.getHeight() + gap + txtHeight1, textPaint);
            mCanvas.drawText(startHint, (getWidth() - (txtBounds2.right - txtBounds2.left)) / 2, bitmapLeft + mBackBitmap.getHeight() + gap + gap2 + txtHeight1 + txtHeight2, textPaint);
        }
    }

    /**
     * Runs on the calling thread, fills the surface with white and posts it at once.
     */
    private void onDrawBackground() {
        mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas != null) {
            mCanvas.drawColor(0xffffffff);
        }
        mSurfaceHolder.unlockCanvasAndPost(mCanvas);
    }

    /**
     * ARGB color painted over the whole scene after the images and outline; zero means no overlay.
     */
    private int overlayColor = 0;

    /**
     * @param complete 透明度
     */
    public void onDrawAlphaOverlay(float complete) {
        // complete is expected in 0..1 and becomes the alpha byte over a dark grey: 0.5 gives
        // 0x7F111111 and 1.0 gives 0xFF111111. A value of 0 still yields a non-zero color, a fully
        // transparent overlay.
        overlayColor = (((int) (0xff * complete)) << 24) | 0x111111;
        drawHandler.sendEmptyMessage(0);
    }

    /**
     * Zero is the value onDrawAllGoodsImage treats as no overlay.
     */
    public void onCancelDrawAlpha() {
        overlayColor = 0;
        drawHandler.sendEmptyMessage(0);
    }

    /**
     * Runs on the drawing thread. Images are drawn in list order, so later entries lie on top,
     * matching the reverse search in getClickImageItem. The list is read under the picked list's
     * read lock, and the canvas is always posted in the outer finally even when drawing throws.
     */
    private void onDrawAllGoodsImage() {


        mCanvas = mSurfaceHolder.lockCanvas();
        if (mCanvas != null) {
            try {
            mCanvas.drawColor(0xffffffff);
            mGoodsImagesPickedList.lockReadLock();
            try {
            for (GoodsMatchImageBean goodsMatchImageBean : mGoodsImagesPickedList.getGoodsMatchImageBeanList()) {
                // Unplaced images are placed here, which also makes each one current and posts
                // message 1.
                if (goodsMatchImageBean.getMatrix() == null) {
                    initCurrentGoodsMatchImage(goodsMatchImageBean);
                }
                // While editing, every image except the current one is drawn at alpha 125, roughly
                // half opacity.
                if (mCurrentGoodsMatchImage != null
                        && goodsMatchImageBean.getNumId() != mCurrentGoodsMatchImage.getNumId()
                        && isEditing) {
                    mPaint.setAlpha(125);
                } else {
                    mPaint.setAlpha(0xff);
                }
                if (goodsMatchImageBean.getImagePath() != null
                        && mGoodsImagesPickedList.getBitmap(goodsMatchImageBean.getImagePath()) != null) {
                    mCanvas.drawBitmap(mGoodsImagesPickedList.getBitmap(goodsMatchImageBean.getImagePath()), goodsMatchImageBean.getMatrix(), mPaint);
                }

            }

            } finally {
                mGoodsImagesPickedList.unlockReadLock();
            }


            // Outlines the current image through its four tracked corners, after all images so the
            // outline is never covered.
            if (mCurrentGoodsMatchImage != null && isEditing) {
                Path path = new Path();
                mPaint.setAlpha(0xff);

                path.moveTo(curBitmapRect[0], curBitmapRect[1]);
                path.lineTo(curBitmapRect[4], curBitmapRect[5]);
                path.lineTo(curBitmapRect[2], curBitmapRect[3]);
                path.lineTo(curBitmapRect[6], curBitmapRect[7]);
                path.close();
                mCanvas.drawPath(path, mPaint);

            }

            if (overlayColor != 0) {
                mCanvas.drawColor(overlayColor);
            }

            } finally {
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }

        }
    }

    private OnItemSingleClickListener mOnItemSingleClickListener;

    public void setOnItemSingleClickListener(OnItemSingleClickListener mOnItemSingleClickListener) {
        this.mOnItemSingleClickListener = mOnItemSingleClickListener;
    }

    /**
     * 删除当前选择的图片
     */
    public void deleteCurrentSelectedImageAnim() {
        // Default target is the view's top-right corner.
        AnimatorPointEvaluator.AnimPoint mAnimPointEnd = new AnimatorPointEvaluator.AnimPoint(getWidth(), 0);
        deleteCurrentSelectedImageAnim(mAnimPointEnd);
    }

    /**
     * Starts from the current image's tracked center.
     */
    public void deleteCurrentSelectedImageAnim(AnimatorPointEvaluator.AnimPoint animPointEnd) {
        AnimatorPointEvaluator.AnimPoint mAnimPointStart = new AnimatorPointEvaluator.AnimPoint(curBitmapRect[8], curBitmapRect[9]);
        deleteCurrentSelectedImageAnim(mAnimPointStart, animPointEnd);
    }

    /**
     * Animates a point over 300 ms. Each update adds to the previous ones: it moves the center by
     * the gap to the animated point, then rotates 30 degrees and scales by 0.9 about the center as
     * it was before this update, so after ten updates the image is about 0.35 of its size.
     */
    public void deleteCurrentSelectedImageAnim(AnimatorPointEvaluator.AnimPoint animPointStart, AnimatorPointEvaluator.AnimPoint animPointEnd) {
        ValueAnimator deleteAnimation = ValueAnimator.ofObject(new AnimatorPointEvaluator(), animPointStart, animPointEnd);
        deleteAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimatorPointEvaluator.AnimPoint mAnimPoint = (AnimatorPointEvaluator.AnimPoint) valueAnimator.getAnimatedValue();
                if (mCurrentGoodsMatchImage != null) {
                    mCurrentMatrix.reset();
                    mCurrentMatrix.postTranslate(mAnimPoint.getX() - curBitmapRect[8], mAnimPoint.getY() - curBitmapRect[9]);
                    mCurrentMatrix.postRotate(30, curBitmapRect[8], curBitmapRect[9]);
                    mCurrentMatrix.postScale(0.9f, 0.9f, curBitmapRect[8], curBitmapRect[9]);
                    mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
                    mCurrentMatrix.mapPoints(curBitmapRect);
                    mCurrentMatrix.mapPoints(curBitmapFrame);
                    drawHandler.sendEmptyMessage(0);
                }

            }
        });
        deleteAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the image by id only after the animation ends; with no current image it
                // just clears the animation flag.
                int deleteId;
                if (mCurrentGoodsMatchImage == null) {
                    isAnimRunning = false;
                    return;
                }
                deleteId = mCurrentGoodsMatchImage.getNumId();
                mCurrentGoodsMatchImage = null;
                mGoodsImagesPickedList.deleteImagesById(deleteId);
                isEditing = false;
                drawHandler.sendEmptyMessage(0);
                if (mOnItemSingleClickListener != null) {
                    mOnItemSingleClickListener.onItemClick(null, isEditing);
                }
                // Current is null here, so this save does nothing; saveCurrentStatus records the
                // list without the deleted image.
                saveCurrentGoodsImageBounds();
                mGoodsImagesPickedList.saveCurrentStatus();
                isAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        deleteAnimation.setDuration(300l);
        deleteAnimation.start();
    }

    /**
     * 当前选择图片水平翻转
     */
    public void mirrorCurrentSelectedImage() {
        // Expects a current image. A horizontal scale of -1 about the center swaps sides: with the
        // center at x = 500, a corner at x = 300 moves to 700, so the point stored as left-top now
        // lies on the right.
        mCurrentMatrix.reset();
        mCurrentMatrix.postScale(-1f, 1f, curBitmapRect[8], curBitmapRect[9]);
        mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
        mCurrentMatrix.mapPoints(curBitmapRect);
        mCurrentMatrix.mapPoints(curBitmapFrame);
        drawHandler.sendEmptyMessage(0);
        saveCurrentGoodsImageBounds();
        mGoodsImagesPickedList.saveCurrentStatus();
    }

    /**
     * 复制当前选择的图片
     */
    public void copyCurrentSelectedImage() {

        // The original's points are saved before the copy replaces it as current.
        saveCurrentGoodsImageBounds();

        int numId = mCurrentGoodsMatchImage.getNumId();
        mCurrentGoodsMatchImage = mGoodsImagesPickedList.copy(mCurrentGoodsMatchImage);

        // If the picked list hands back a bean with the same id, no copy was made and nothing else
        // changes.
        if (mCurrentGoodsMatchImage.getNumId() == numId) {
            return;
        }

        mGoodsImagesPickedList.setCurrentSelectId(mCurrentGoodsMatchImage.getNumId());
        isEditing = true;
        // The tracked points still hold the original's values and describe the copy only while its
        // matrix matches the original's; the copy is halved about that center before the grow
        // animation.
        mCurrentMatrix.reset();
        mCurrentMatrix.postScale(0.5f, 0.5f, curBitmapRect[8], curBitmapRect[9]);

        mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
        mCurrentMatrix.mapPoints(curBitmapRect);
        mCurrentMatrix.mapPoints(curBitmapFrame);
        drawHandler.sendEmptyMessage(0);
        copyCurrentSelectedImageAnim(new AnimatorPointEvaluator2.AnimPoint(0f, 0f, 1f, 1f), new AnimatorPointEvaluator2.AnimPoint(100, 100, 1.7f, 1.7f));
    }

    /**
     * Each update applies its animated offset and scale on top of all earlier updates, not as
     * absolute values, scaling about the center as it was before that update.
     */
    private void copyCurrentSelectedImageAnim(AnimatorPointEvaluator2.AnimPoint animPointStart, AnimatorPointEvaluator2.AnimPoint animPointEnd) {
        ValueAnimator copyAnimation = ValueAnimator.ofObject(new AnimatorPointEvaluator2(), animPointStart, animPointEnd);
        copyAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimatorPointEvaluator2.AnimPoint mAnimPoint = (AnimatorPointEvaluator2.AnimPoint) valueAnimator.getAnimatedValue();
                mCurrentMatrix.reset();
                mCurrentMatrix.postTranslate(mAnimPoint.getX(), mAnimPoint.getY());
                mCurrentMatrix.postScale(mAnimPoint.getScaleX(), mAnimPoint.getScaleY(), curBitmapRect[8], curBitmapRect[9]);
                mCurrentGoodsMatchImage.getMatrix().postConcat(mCurrentMatrix);
                mCurrentMatrix.mapPoints(curBitmapRect);
                mCurrentMatrix.mapPoints(curBitmapFrame);
                drawHandler.sendEmptyMessage(0);

            }
        });
        copyAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the final result of the animation is recorded as a step.
                saveCurrentGoodsImageBounds();
                mGoodsImagesPickedList.saveCurrentStatus();
                isAnimRunning = false;

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        copyAnimation.setDuration(300l);
        copyAnimation.start();
    }

    /**
     * 当前选择的图片上移一层
     */
    public void upperCurrentSelectedImage() {
        // Reordering the list changes only the drawing order, so the tracked points stay valid;
        // nothing is recorded when the picked list reports no move.
        boolean ret = mGoodsImagesPickedList.upperImagesById(mCurrentGoodsMatchImage.getNumId());
        if (ret) {
            isEditing = true;
            drawHandler.sendEmptyMessage(0);
            saveCurrentGoodsImageBounds();
            mGoodsImagesPickedList.saveCurrentStatus();
        }
    }

    /**
     * 当前选择的图片下移一层
     */
    public void lowerCurrentSelectedImage() {
        boolean ret = mGoodsImagesPickedList.lowerImagesById(mCurrentGoodsMatchImage.getNumId());
        if (ret) {
            isEditing = true;
            drawHandler.sendEmptyMessage(0);
            saveCurrentGoodsImageBounds();
            mGoodsImagesPickedList.saveCurrentStatus();
        }
    }

    /**
     * 重做后绘制画面
     */
    public void drawForwardCurrentStatus() {
        // The picked list moves to another stored state; the tracked points are not reloaded here.
        mGoodsImagesPickedList.forwardCurrentStatus();
        drawHandler.sendEmptyMessage(0);
    }

    /**
     * 撤销后绘制画面
     */
    public void drawBackCurrentStatus() {
        mGoodsImagesPickedList.drawbackCurrentStatus();
        drawHandler.sendEmptyMessage(0);
    }

    public boolean isNeedSave() {
        return mGoodsImagesPickedList.getGoodsMatchImageCounts() > 0;
    }

    public void save() {

    }

    /**
     * All ids are collected before any delete, so the list is not changed while it is iterated.
     * With an empty list nothing is deleted, redrawn or recorded.
     */
    public void cleanStepSave() {
        boolean isNeedSave = mGoodsImagesPickedList.getGoodsMatchImageCounts() > 0;
        int size = mGoodsImagesPickedList.getGoodsMatchImageCounts();
        int[] id = new int[size];
        int i = 0;
        if (isNeedSave) {
            Iterator<GoodsMatchImageBean> iter = mGoodsImagesPickedList.getGoodsMatchImageBeanList().iterator();
            while (iter.hasNext()) {
                GoodsMatchImageBean m = iter.next();
                int deleteId = m.getNumId();
                id[i++] = deleteId;
            }
            mCurrentGoodsMatchImage = null;
            isEditing = false;
            for (int j = 0; j < size; j++) {
                mGoodsImagesPickedList.deleteImagesById(id[j]);
            }
        drawHandler.sendEmptyMessage(0);
            // Current was set to null above, so this save does nothing and only the empty state is
            // recorded.
            saveCurrentGoodsImageBounds();
            mGoodsImagesPickedList.saveCurrentStatus();
        }
    }

    /**
     * 清除所有图片
     */
    public void clean() {
        // Leaves edit mode and tells the click listener no image is selected.
        mGoodsImagesPickedList.cleanAllPickedImages();
        isEditing = false;
        if (mOnItemSingleClickListener != null) {
            mOnItemSingleClickListener.onItemClick(null, isEditing);
        }
        drawHandler.sendEmptyMessage(0);
        mCurrentBitmap = null;
    }

    /**
     * Returns the picked list's JSON form of the current arrangement.
     */
    public String saveMatchesInfo() {
        return mGoodsImagesPickedList.savePickdeImageToJsonString();
    }

    /**
     * 图片截屏
     */
    public Bitmap saveScreenshot(int method) {

        try {
            // Stops the drawing loop; the next redraw request makes a new thread through message
            // 0.
            if (drawImageThread != null) {
                drawImageThread.stopDraw();
                drawImageThread = null;
            }
            if (mGoodsImagesPickedList.getDrawDisplayRectF() == null) {
                return null;
            }
            int width, height;
            // Method 1 crops to the picked list's display rectangle by shifting each image's
            // matrix copy by its top-left; any other value renders the full view. A zero width or
            // height makes createBitmap throw, and the catch turns that into null.
            if (method == 1) {
                width = (int) mGoodsImagesPickedList.getDrawDisplayRectF().width();
                height = (int) mGoodsImagesPickedList.getDrawDisplayRectF().height();
            } else {
                width = getWidth();
                height = getHeight();
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xffffffff);

            // A fresh opaque paint is used instead of the shared one, whose alpha the drawing loop
            // changes per image.
            Paint mPaint = new Paint();
            mPaint.setAlpha(0xff);
            mPaint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            for (GoodsMatchImageBean goodsMatchImageBean : mGoodsImagesPickedList.getGoodsMatchImageBeanList()) {
                if (method == 1) {// 截掉空白区域
                    Matrix matrix = new Matrix(goodsMatchImageBean.getMatrix());
                    mCurrentMatrix.reset();
                    mCurrentMatrix.postTranslate(-mGoodsImagesPickedList.getDrawDisplayRectF().left, -mGoodsImagesPickedList.getDrawDisplayRectF().top);
                    matrix.postConcat(mCurrentMatrix);
                    canvas.drawBitmap(mGoodsImagesPickedList.getBitmap(goodsMatchImageBean.getImagePath()), matrix, mPaint);
                } else {// 保持画布原样
                    canvas.drawBitmap(mGoodsImagesPickedList.getBitmap(goodsMatchImageBean.getImagePath()), goodsMatchImageBean.getMatrix(), mPaint);
                }

            }

            // Fits the render into the draw box by the smaller ratio and may enlarge: 900 by 450
            // gives scale 0.667 and 600 by 300, centered 150 px down in a 600 by 600 output; 300
            // by 200 gives scale 2 and 600 by 400.
            float scaleWith = ((float) drawBitmapWidth / (float) width);
            float scaleHeight = ((float) drawBitmapHeight / (float) height);
            float scale = scaleWith > scaleHeight ? scaleHeight : scaleWith;
            width = (int) (width * scale);
            height = (int) (height * scale);
            Bitmap saveBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            Bitmap outBitmap = Bitmap.createBitmap(saveBitmapWidth, saveBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas saveCanvas = new Canvas(outBitmap);
            saveCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            saveCanvas.drawColor(0xffffffff);
            saveCanvas.drawBitmap(saveBitmap, (saveBitmapWidth - width) / 2, (saveBitmapHeight - height) / 2, mPaint);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }


            return outBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否没有任何图片
     */
    public boolean isEmpty() {
        return mGoodsImagesPickedList.getGoodsMatchImageCounts() == 0;
    }

    /**
     * True when no image has a non-empty sku id, and also for an empty list.
     */
    public boolean isJustDecoration() {
        for (GoodsMatchImageBean goodsMatchImageBean : mGoodsImagesPickedList.getGoodsMatchImageBeanList()) {
            if (goodsMatchImageBean.getSkuId().length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts only images with a non-empty sku id.
     */
    public int getGoodsCounts() {
        int count = 0;
        for (GoodsMatchImageBean goodsMatchImageBean : mGoodsImagesPickedList.getGoodsMatchImageBeanList()) {
            if (goodsMatchImageBean.getSkuId().length() > 0) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 局部缩放监听
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The detector's factor covers one event. The bounds are checked before the step is
            // applied, so one step can carry the rate past a bound; returning true makes the next
            // factor relative to this event.
            if (mCurrentGoodsMatchImage != null) {
                mScaleFactor = detector.getScaleFactor();
                if (mScaleFactor > 1.0f && mCurrentGoodsMatchImage.getScaleRate() < mMaxScale
                        || mScaleFactor < 1.0f && mMinScale < mCurrentGoodsMatchImage.getScaleRate()) {
                    onScaling(mScaleFactor, detector.getFocusX(), detector.getFocusY());
                }
            }

            return true;
        }
    }

    /**
     * 旋转手势监听
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is applied negated, both to the running total and to the
            // matrix.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            onRotation((-detector.getRotationDegreesDelta()));
            return true;
        }
    }

    /**
     * 移动手势监听
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Each axis is allowed or blocked on its own, against the axis-aligned box of the
            // tracked corners. Moving left needs the box's right edge to stay at least a third of
            // its width inside the view: with right = 400 and width 300, dx = -50 gives 350 >= 100
            // and is allowed, but from right = 120 it would give 70 and is blocked.
            PointF d = detector.getFocusDelta();
            RectF displayRectF = getDisplayRectF();
            boolean moveX = false, moveY = false;
            if (d.x < 0) {
                if (d.x + displayRectF.right >= moveStrideRectF.left + displayRectF.width() / 3) {
                    moveX = true;
                }
            } else {
                if (d.x + displayRectF.left <= moveStrideRectF.right - displayRectF.width() / 3) {
                    moveX = true;
                }
            }
            if (d.y < 0) {
                if (d.y + displayRectF.bottom >= moveStrideRectF.top + displayRectF.height() / 3) {
                    moveY = true;
                }
            } else {
                if (d.y + displayRectF.top <= moveStrideRectF.bottom - displayRectF.height() / 3) {
                    moveY = true;
                }
            }
            // A blocked axis moves by zero rather than being clamped, so a move stops before the
            // limit.
            onMoved(moveX ? d.x : 0, moveY ? d.y : 0);
            return true;
        }
    }

    /**
     * 组合手势监听
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps on an empty canvas are not handled.
            if (mGoodsImagesPickedList.getGoodsMatchImageCounts() == 0) {
                return false;
            }
            GoodsMatchImageBean goodsMatchImageBean = getClickImageItem(e);
            if (goodsMatchImageBean != null) {
                // When not editing, ACTION_DOWN has already made the tapped image current, so this
                // change saves and reloads the same image's points.
                if (!isEditing) {
                    //点击后进入编辑状态，非编辑状态下一次点击为选择图片,并刷新
                    isEditing = true;
                    changeCurrentGoodsMatchImage(goodsMatchImageBean);
                    mGoodsImagesPickedList.checkCurrentLayerStatus();
                } else {
                    //已经进入编辑状态，如果单击点是同一张图片，则取消，否则切换
                    if(mGoodsImagesPickedList.getCurrentSelectId() == goodsMatchImageBean.getNumId()){
                        isEditing = false;
                    }else{
                        //重设当前图片编辑框
                        changeCurrentGoodsMatchImage(goodsMatchImageBean);
                        mGoodsImagesPickedList.checkCurrentLayerStatus();
                    }
                }
            } else {
                //退出编辑状态，但不清除编辑框
                isEditing = false;
            }

            // The listener receives the tapped image, or null on a miss, with the edit flag as it
            // stands after the tap.
            drawHandler.sendEmptyMessage(0);
            if (mOnItemSingleClickListener != null) {
                mOnItemSingleClickListener.onItemClick(goodsMatchImageBean, isEditing);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling faster than 4500 px/s on either axis deletes the current image. The target
            // corner follows the velocity signs: (6000, -200) gives (width, 0) and (-5000, 100)
            // gives (0, height).
            if (Math.abs(velocityX) > 4500 || Math.abs(velocityY) > 4500) {
                AnimatorPointEvaluator.AnimPoint mAnimPointEnd = new AnimatorPointEvaluator.AnimPoint(velocityX > 0 ? getWidth() : 0, velocityY > 0 ? getHeight() : 0);
                deleteCurrentSelectedImageAnim(mAnimPointEnd);
            }
            return true;
        }
    }

    /**
     * Told which image was tapped, added or deleted, or null, and whether edit mode is now on.
     */
    public interface OnItemSingleClickListener {
        void onItemClick(GoodsMatchImageBean goodsMatchImageBean, boolean isEditing);
    }

    /**
     * Compares all nine values exactly, so any float difference, even from a tiny drag, counts as
     * a change.
     */
    private boolean isMatrixChanged(Matrix aMatirx, Matrix bMatrix) {
        float[] a = new float[9];
        float[] b = new float[9];
        aMatirx.getValues(a);
        bMatrix.getValues(b);


        return !Arrays.equals(a, b);
    }

    /**
     * Axis-aligned bounds of the four tracked corners; a rotated image gets a larger box, e.g.
     * corners (100,0), (200,100), (100,200), (0,100) give 0..200 on both axes.
     */
    public RectF getDisplayRectF() {
        RectF rectF = new RectF();
        rectF.top = Math.min(Math.min(curBitmapRect[1], curBitmapRect[5]), Math.min(curBitmapRect[7], curBitmapRect[3]));
        rectF.bottom = Math.max(Math.max(curBitmapRect[1], curBitmapRect[5]), Math.max(curBitmapRect[7], curBitmapRect[3]));
        rectF.left = Math.min(Math.min(curBitmapRect[0], curBitmapRect[4]), Math.min(curBitmapRect[6], curBitmapRect[2]));
        rectF.right = Math.max(Math.max(curBitmapRect[0], curBitmapRect[4]), Math.max(curBitmapRect[6], curBitmapRect[2]));
        return rectF;
    }

    private OnSurfaceViewChangeHandler mOnSurfaceViewChangeHandler;

    public void SetOnSurfaceViewChangeHandler(OnSurfaceViewChangeHandler mOnSurfaceViewChangeHandler) {
        this.mOnSurfaceViewChangeHandler = mOnSurfaceViewChangeHandler;
    }

    /**
     * onAddImageFinish is called both from onLoadingFinish and from message 1, so it can fire
     * twice for one added image; onSurfaceViewBeginCreate is called from surfaceChanged.
     */
    public interface OnSurfaceViewChangeHandler {
        void onAddImageFinish();

        void onSurfaceViewBeginCreate();
    }
}
