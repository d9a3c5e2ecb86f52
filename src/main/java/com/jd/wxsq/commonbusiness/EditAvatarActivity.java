/*
 * Lets the user crop a square avatar out of a local image and writes the crop back to the same
 * path. The activity reads the path from the intent or from saved state and hands it to
 * AvatarView. AvatarView decodes the image on a background task and redraws on every drag or
 * pinch. Each onDraw recomputes the crop box from the view size, fits and clamps the image to it,
 * and darkens everything outside the box. Save renders the area under the box into a 500x500
 * bitmap, stores it under the path and returns that path as the result; cancel just finishes.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;

public class EditAvatarActivity extends JzBaseActivity {
    /**
     * The same path is the source read on load, the destination written on save, and the extra
     * returned to the caller.
     */
    private String mUri;
    private OnCancelClickListener mOnCancelClickListener = new OnCancelClickListener();
    private OnSaveClickListener mOnSaveClickListener = new OnSaveClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);

        // cancel按钮
        View cancel = findViewById(R.id.activity_edit_avatar_cancel);
        cancel.setOnClickListener(mOnCancelClickListener);

        // save按钮
        View save = findViewById(R.id.activity_edit_avatar_save);
        save.setOnClickListener(mOnSaveClickListener);

        // AvatarView(自定义View)
        AvatarView avatarView = (AvatarView) findViewById(R.id.activity_edit_avatar_avatarview);
        // The view does not register its own listener, so without this line drags and pinches
        // would never change the picture.
        avatarView.setOnTouchListener(avatarView.mAvatarViewOnTouchListener);

        // 获取参数
        if(savedInstanceState != null){
            mUri = savedInstanceState.getString("uri");
        } else {
            mUri = getIntent().getStringExtra("uri");
        }

        // 打开图片
        if(mUri != null && !mUri.equals("")){
            avatarView.load(mUri);
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("uri", mUri);
        super.onSaveInstanceState(outState);
    }

    private class OnCancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OnSaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // save runs synchronously inside the click, so the file is written before RESULT_OK
            // and the path are handed back; if no bitmap has loaded yet, save does nothing but the
            // result is still OK.
            AvatarView avatarView = (AvatarView) findViewById(R.id.activity_edit_avatar_avatarview);
            avatarView.save(mUri);
            Intent intent = new Intent();
            intent.putExtra("uri", mUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 自定义View
    public static class AvatarView extends View {
        // 状态
        private boolean mLoading        = false;
        // 画笔
        private Paint   mPaint          = new Paint();
        // 始终保持一张正在处理的Bitmap
        private Bitmap  mBitmap         = null;
        // 临时变量，只用于计算，避免反复创建新对象
        private Rect    mSrc            = new Rect();
        private RectF   mCutBoxF        = new RectF();
        private RectF   mDstF           = new RectF();
        private RectF   mTmpF           = new RectF();
        private RectF   mLeftCoverF     = new RectF();
        private RectF   mTopCoverF      = new RectF();
        private RectF   mRightCoverF    = new RectF();
        private RectF   mBottomCoverF   = new RectF();
        // 根据当前View自适应避免反复获取
        private int     mViewWidth      = 0;
        private int     mViewHeight     = 0;
        // 裁剪框宽的一半, 为适应View变化，在onDraw中根据mViewWidth mViewHeight动态计算
        private int     mRadius         = 0;
        // 操作模式，MODE_NONE：不处理，MODE_DRAG：拖动，MODE_SCALE：缩放
        private int     mMode           = 0;
        private static final int MODE_NONE  = 0;
        private static final int MODE_DRAG  = 1;
        private static final int MODE_SCALE = 2;
        // 拖动引起位移的累加量
        private float   deltaX          = 0;
        private float   deltaY          = 0;
        // 缩放引起的缩放比例的累乘量
        private float   scaleBase       = 1;
        private float   scaleFactor     = 1;

        public AvatarView(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
        }

        public AvatarView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AvatarView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * 缩放因子提交
         */
        private void commitScale() {
            // Example: a base of 1.5 and a finished pinch of 2 give a base of 3, so the next pinch
            // starts from the current zoom.
            scaleBase = scaleBase * scaleFactor;
            scaleFactor = 1;
        }

        /**
         * 缩放因子重置为1
         */
        private void resetScale() {
            scaleBase = 1;
            scaleFactor = 1;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.BLACK);
            // The box is computed first because the picture is fitted to it, and the cover is
            // drawn last so it darkens the picture outside the box.
            adjustCutBox();
            adjustPicture();
            drawPicture(canvas);
            drawCutBox(canvas);
        }

        /**
         * 调整剪切框的位置参数
         */
        private void adjustCutBox() {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            // Half the shorter side minus a 15dp margin, so the square box always fits the view;
            // e.g. a 720x1280 view where 15dp is 45px gives radius 315 and a box from (45,325) to
            // (675,955).
            mRadius = (mViewWidth < mViewHeight ? mViewWidth : mViewHeight) / 2 - ConvertUtil.dp2px(getContext(), 15);
            mCutBoxF.set(mViewWidth  / 2 - mRadius, mViewHeight / 2 - mRadius,
                         mViewWidth  / 2 + mRadius, mViewHeight / 2 + mRadius);
        }

        /**
         * 调整图片参数
         */
        private void adjustPicture() {
            if(mBitmap == null) {
                return;
            }

            // 缩放图片让剪切框能在图片内部
            float width = mBitmap.getWidth();
            float height = mBitmap.getHeight();
            // The shorter image side is stretched to the box side so the image covers the box with
            // no gaps; e.g. a 1000x1500 bitmap and a 630-wide box give time about 1.587 and a
            // height of 945, centred vertically on the box.
            if (width <= height) { // 横向布满剪切框的四个边
                float dstWidth = mCutBoxF.width();
                float time = width / dstWidth;
                float dstHeight = height / time;
                mDstF.set(mCutBoxF.left,
                          mCutBoxF.centerY() - (dstHeight / 2),
                          mCutBoxF.right,
                          mCutBoxF.centerY() + (dstHeight / 2));
            } else { // 纵向布满剪切框的四个边
                float dstHeight = mCutBoxF.height();
                float time = height / dstHeight;
                float dstWidth = width / time;
                mDstF.set(mCutBoxF.centerX() - (dstWidth / 2),
                          mCutBoxF.top,
                          mCutBoxF.centerX() + (dstWidth / 2),
                          mCutBoxF.bottom);
            }

            // 把缩放关系应用到参数上
            if(scaleBase != 1 || scaleFactor != 1){
                mDstF.left = mCutBoxF.centerX() - ((mCutBoxF.centerX() - mDstF.left) * scaleBase * scaleFactor);
                mDstF.right = mCutBoxF.centerX() + ((mDstF.right - mCutBoxF.centerX()) * scaleBase * scaleFactor);
                mDstF.top = mCutBoxF.centerY() - ((mCutBoxF.centerY() - mDstF.top) * scaleBase * scaleFactor);
                mDstF.bottom = mCutBoxF.centerY() + ((mDstF.bottom - mCutBoxF.centerY()) * scaleBase * scaleFactor);
            }

            // 如果覆盖不够，就重置缩放参数
            if (mDstF.width() < mCutBoxF.width() || mDstF.height() < mCutBoxF.height()) {
                resetScale();
                width = mBitmap.getWidth();
                height = mBitmap.getHeight();
                if (width <= height) { // 横向布满剪切框的四个边
                    float dstWidth = mCutBoxF.width();
                    float time = width / dstWidth;
                    float dstHeight = height / time;
                    mDstF.set(mCutBoxF.left,
                              mCutBoxF.centerY() - (dstHeight / 2),
                              mCutBoxF.right,
                              mCutBoxF.centerY() + (dstHeight / 2));
                } else { // 纵向布满剪切框的四个边
                    float dstHeight = mCutBoxF.height();
                    float time = height / dstHeight;
                    float dstWidth = width / time;
                    mDstF.set(mCutBoxF.centerX() - (dstWidth / 2),
                              mCutBoxF.top,
                              mCutBoxF.centerX() + (dstWidth / 2),
                              mCutBoxF.bottom);
                }
            }

            // 应用拖动累计变化到参数中
            mTmpF.set(mDstF);
            mTmpF.offset(deltaX, deltaY);
            // Each check moves the stored delta back just enough to put that edge on the box edge;
            // e.g. if the offset picture's left edge lands 30px right of the box, deltaX shrinks
            // by 30, and the trimmed value persists for later frames.
            if (mTmpF.left > mCutBoxF.left) {
                deltaX -= (mTmpF.left - mCutBoxF.left);
            }
            if (mTmpF.top > mCutBoxF.top) {
                deltaY -= (mTmpF.top - mCutBoxF.top);
            }
            if (mTmpF.right < mCutBoxF.right) {
                deltaX += (mCutBoxF.right - mTmpF.right);
            }
            if (mTmpF.bottom < mCutBoxF.bottom) {
                deltaY += (mCutBoxF.bottom - mTmpF.bottom);
            }
            mDstF.offset(deltaX, deltaY);
        }

        /**
         * 画头像图片
         * @param canvas
         */
        private void drawPicture(Canvas canvas) {
            if(mBitmap == null) {
                return;
            }
            // The whole bitmap is the source; mDstF alone decides where and how large it appears.
            mSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(mBitmap, mSrc, mDstF, null);
        }

        /**
         * 画剪切框
         * @param canvas
         */
        private void drawCutBox(Canvas canvas) {
            // 画剪切框除外的区域
            mPaint.setColor(getResources().getColor(R.color.black70));
            mPaint.setStyle(Style.FILL);
            mLeftCoverF.set(0, mCutBoxF.top, mCutBoxF.left, mCutBoxF.bottom);
            canvas.drawRect(mLeftCoverF, mPaint);
            mTopCoverF.set(0, 0, mViewWidth, mCutBoxF.top);
            canvas.drawRect(mTopCoverF, mPaint);
            mRightCoverF.set(mCutBoxF.right, mCutBoxF.top, mViewWidth, mCutBoxF.bottom);
            canvas.drawRect(mRightCoverF, mPaint);
            mBottomCoverF.set(0, mCutBoxF.bottom, mViewWidth, mViewHeight);
            canvas.drawRect(mBottomCoverF, mPaint);

            // 画剪切框的边框
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Style.STROKE);
            mPaint.setStrokeWidth(1);
            canvas.drawRect(mCutBoxF, mPaint);
        }

        /**
         * 加载头像
         * @param URI
         */
        public void load(String URI) {
            // A second path arriving while a decode runs is ignored; mLoading is cleared only when
            // load(Bitmap) receives a non-null result.
            if(!mLoading){ // 异步加载时不允许重复进行加载
                mLoading = true;
                new AsyncLoadImageTask().execute(URI);
            }
        }

        /**
         * 把图像直接设置上去
         * @param bitmap
         */
        public void load(Bitmap bitmap) {
            if(bitmap != null){
                if(mBitmap != null){
                    // The previous bitmap is recycled before being replaced, so nothing else may
                    // keep drawing it.
                    mBitmap.recycle();
                }
                mBitmap = bitmap;
                invalidate();
                mLoading = false;
            }
        }

        /**
         * 保存
         * @param uri
         */
        public void save(String uri) {
            if(mBitmap == null) {
                return;
            }
            // 根据剪切框区域截取图片
            Rect dst = new Rect(0, 0, 500, 500);
            Bitmap bmp = Bitmap.createBitmap(500, 500, Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // One factor maps view pixels back to bitmap pixels; taking it from the width alone
            // works because fitting and zooming keep the bitmap's aspect ratio. Example: a bitmap
            // 1000 wide drawn 630 wide gives about 1.587, so a box edge 63px inside the drawn left
            // edge maps to bitmap column 100.
            float scale = mBitmap.getWidth() / mDstF.width();
            mSrc.left   = (int) ((mCutBoxF.left - mDstF.left) * scale);
            mSrc.top    = (int) ((mCutBoxF.top - mDstF.top) * scale);
            mSrc.right  = (int) ((mCutBoxF.right - mDstF.left) * scale);
            mSrc.bottom = (int) ((mCutBoxF.bottom - mDstF.top) * scale);
            // The cropped source square is stretched or shrunk to the fixed 500x500 target.
            canvas.drawBitmap(mBitmap, mSrc, dst, null);
            ImageUtils.saveImageView(bmp, uri);
            bmp.recycle();
        }

        /**
         * 释放Bitmap内存
         */
        @Override
        protected void onDetachedFromWindow() {
            // Recycling on detach frees the pixel memory; the isRecycled check keeps a second
            // detach from recycling again.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            super.onDetachedFromWindow();
        }


        // 触碰事件处理监听
        public AvatarViewOnTouchListener mAvatarViewOnTouchListener = new AvatarViewOnTouchListener();
        private class AvatarViewOnTouchListener implements OnTouchListener {
            private float posX;
            private float posY;
            private float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The outer switch sees the raw action, so pointer down and up events carry
                // pointer-index bits and land in default, where they are masked. ACTION_UP and
                // ACTION_MOVE fall through to default when not dragging, which is how a move
                // during a pinch reaches the scale branch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mMode = MODE_DRAG;
                        posX = event.getX();
                        posY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if(mMode == MODE_DRAG) {
                            mMode = MODE_NONE;
                            posX = event.getX();
                            posY = event.getY();
                            invalidate();
                            break;
                        }
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if(mMode == MODE_DRAG) {
                            // Only the step since the last event is added, so deltaX and deltaY
                            // hold the total drag, which adjustPicture then clamps.
                            deltaX += event.getX() - posX;
                            deltaY += event.getY() - posY;
                            posX = event.getX();
                            posY = event.getY();
                            invalidate();
                            break;
                        }
                    }
                    default:
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Only the second finger starts a pinch; the spread at that moment
                                // is the reference that later moves divide by.
                                if(event.getPointerCount() == 2) {
                                    mMode = MODE_SCALE;
                                    distance = getDistance(event);
                                    invalidate();
                                    return true;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if(mMode == MODE_SCALE) {
                                    // Example: fingers 200px apart at the start and 300px now give
                                    // a factor of 1.5, applied on top of scaleBase without
                                    // changing it until the pinch ends.
                                    scaleFactor = getDistance(event) / distance;
                                    invalidate();
                                    return true;
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                if(mMode == MODE_SCALE) {
                                    // Lifting either finger ends the pinch and folds the factor
                                    // into scaleBase; the remaining finger does not drag until a
                                    // new ACTION_DOWN.
                                    mMode = MODE_NONE;
                                    commitScale();
                                    invalidate();
                                    return true;
                                }
                                break;
                            default:
                                return false;
                        }
                        return false;
                }
                return true;
            }

            private float getDistance(MotionEvent event) {
                // Straight-line distance between pointers 0 and 1; callers reach it only in
                // MODE_SCALE or with exactly two pointers.
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float)Math.sqrt((x * x) + (y * y));
            }
        };

        // 异步加载图片
        private class AsyncLoadImageTask extends AsyncTask<String, Void, Bitmap> {
            @Override
            protected Bitmap doInBackground(String... params) {
                String path = params[0];
                // Decoding runs off the main thread; onPostExecute then runs on the main thread,
                // so load(Bitmap) may touch the view and invalidate it.
                return ImageUtils.getLocalBitmap(path);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                load(result);
            }
        };
    }
}
