/*
 * Draws a two-state slide switch from four bitmaps; the user changes it by dragging or tapping,
 * and code can set it with setFlag. mSwitchOff holds the settled state and mDeltX the live drag
 * offset. onTouchEvent updates mDeltX, and onDraw turns both values into a source window over the
 * bottom and thumb images. A release past a third of the travel, or a click, flips mSwitchOff and
 * reports it to the OnChangeListener. setFlag changes the state without reporting.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchButton extends View implements View.OnClickListener {

	private float mCurrentX = 0;
	private boolean mSwitchOff = false;// 初期は左側が選択されています
	private float mLastX = 0;
	int mSwitchFrameWidth = 0;
	int mSwitchFrameHeight = 0;
	private int mMoveLength;
	private Bitmap mSwitchBottom;
	private Bitmap mSwitchThumb;
	private Bitmap mSwitchFrame;
	private Bitmap mSwitchMask;
	private Rect mDest = new Rect();
	private RectF mDestF = new RectF();
	private Rect mSrc = new Rect();
	private Rect rtSwitchFrame = new Rect();
	private Rect rtSwitchMask = new Rect();
	private int mDeltX = 0;
	private Paint mPaint = new Paint();
	private OnChangeListener mListener = null;
	/**
	 * Set when a move went the disallowed way and was zeroed; the ACTION_UP branch then clears it
	 * instead of returning directly, and both paths still pass the event to super.onTouchEvent.
	 */
	private boolean mFlag = false;

	public static interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private PorterDuffXfermode xfermode;

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// DST_IN keeps the layer's pixels only where the mask is opaque, cutting the drawn switch
		// to the mask's shape.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public SwitchButton(Context context) {
		this(context, null);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public void init() {

		mSwitchBottom = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bottom);
		mSwitchThumb = BitmapFactory.decodeResource(getResources(), R.drawable.switch_btn_pressed);
		mSwitchFrame = BitmapFactory.decodeResource(getResources(), R.drawable.switch_frame);
		mSwitchMask = BitmapFactory.decodeResource(getResources(), R.drawable.switch_mask);

		mSwitchFrameWidth = mSwitchFrame.getWidth();
		mSwitchFrameHeight = mSwitchFrame.getHeight();
		mMoveLength = mSwitchBottom.getWidth() - mSwitchFrame.getWidth();
		
		setOnClickListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 全体の矩形の描画位置を指定
		mDest.set(getPaddingLeft(), getPaddingTop(), canvas.getWidth()
				- getPaddingRight(), canvas.getHeight() - getPaddingBottom());
		mDestF.set(mDest);

		// ペイントの初期化
		mPaint.reset();
		mPaint.setAlpha(255);
		mPaint.setXfermode(xfermode);

		super.onDraw(canvas);

		// mMoveLength is the bottom width minus the frame width; with 100 and 60 it is 40, so the
		// off state at rest reads x 40 to 100 and a 10 px drag right reads 30 to 90, while the
		// other state reads 0 to 60 and a drag of -10 reads 10 to 70.
		if (mDeltX > 0 || (mDeltX == 0 && mSwitchOff)) {
			// スライドボタンの描画位置を決めるSrcを右にOffsetします。
			if (mSrc != null)
				mSrc.set(mMoveLength - mDeltX, 0, mSwitchBottom.getWidth()
						- mDeltX, mSwitchFrame.getHeight());
		} else if (mDeltX < 0 || (mDeltX == 0 && !mSwitchOff)) {

			// スライドボタンの描画位置を決めるSrcを左にOffsetします。
			if (mSrc != null)
				mSrc.set(-mDeltX, 0,
						mSwitchFrame.getWidth() - mDeltX,
						mSwitchFrame.getHeight());

		}

		// The offscreen layer confines the DST_IN mask to the four bitmaps drawn here instead of
		// whatever the parent already drew; restoreToCount composites it back.
		int count = canvas
				.saveLayer(mDestF, null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		rtSwitchFrame.set(0, 0, mSwitchFrame.getWidth(),
				mSwitchFrame.getHeight());
		rtSwitchMask.set(0, 0, mSwitchMask.getWidth(), mSwitchMask.getHeight());

		// ボトム画像の描画
		canvas.drawBitmap(mSwitchBottom, mSrc, mDest, null);
		// 事前にカレントのスライド・ボタン描画されている位置を計算し、スライド・ボタンを描画
		canvas.drawBitmap(mSwitchThumb, mSrc, mDest, null);
		// スライドボタンのフレームを描画
		canvas.drawBitmap(mSwitchFrame, rtSwitchFrame, mDest, null);
		// マスクを描画
		canvas.drawBitmap(mSwitchMask, rtSwitchMask, mDest, mPaint);

		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 初期点取得
			mLastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:// 移動
			mCurrentX = event.getX();
			mDeltX = (int) (mCurrentX - mLastX);

			// Off allows only rightward drags and the other state only leftward ones, matching the
			// two window formulas in onDraw.
			if (mSwitchOff && mDeltX < 0 || !mSwitchOff && mDeltX > 0) {
				mFlag = true;
				mDeltX = 0;
			}

			if (Math.abs(mDeltX) > mMoveLength) {
				mDeltX = mDeltX > 0 ? mMoveLength : -mMoveLength;
			}// 移動の距離
			invalidate();
			return flag;
		case MotionEvent.ACTION_UP:// 移動終了
			// Integer division sets the thresholds: with mMoveLength 40 the third is 13, so 1 to
			// 12 px snaps back, 14 to 40 px flips, and exactly 13 px matches neither branch and
			// reaches super.onTouchEvent.
			if (Math.abs(mDeltX) > 0 && Math.abs(mDeltX) < mMoveLength / 3) {
				mDeltX = 0;
				invalidate();
				return flag;
			}

			if (Math.abs(mDeltX) > mMoveLength / 3
					&& Math.abs(mDeltX) <= mMoveLength) {
				mDeltX = mDeltX > 0 ? mMoveLength : -mMoveLength;
				mSwitchOff = !mSwitchOff;
				if (mListener != null)
					mListener.onChange(this, mSwitchOff);
				invalidate();
				mDeltX = 0;
				return flag;
			}

			if (mDeltX == 0 && mFlag) {
				mDeltX = 0;
				mFlag = false;
				break;
			}
			// A release not handled above, such as a tap with no drag, goes to View's handling,
			// which can deliver onClick and so toggle the switch.
			return super.onTouchEvent(event);
		default:
			break;
		}
		invalidate();
		flag = super.onTouchEvent(event);
		return flag;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {

		mDeltX = mSwitchOff ? mMoveLength : -mMoveLength;
		mSwitchOff = !mSwitchOff;
		if (mListener != null)
			mListener.onChange(this, mSwitchOff);
		invalidate();
		mDeltX = 0;

	}

	/**
	 * True means mSwitchOff; the OnChangeListener is not called.
	 */
	public void setFlag(boolean flag) {
		if (flag) {
			
			mDeltX = mMoveLength;
			mSwitchOff = flag;
			invalidate();
			mDeltX = 0;

		} else {
			mDeltX = -mMoveLength;
			mSwitchOff = flag;
			invalidate();
			mDeltX = 0;
		}
	}
	
	public boolean getFlag(){
		return mSwitchOff;
	}
}
