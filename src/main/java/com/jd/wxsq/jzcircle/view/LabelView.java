package com.jd.wxsq.jzcircle.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jzcircle.model.LabelDataManager;

/**
 * 在图片上显示一个商品标签（或一个加号点）的View，大小与绘制由LabelDataManager负责
 */
public class LabelView extends View {

	private LabelDataManager mManager;

	private ObjectAnimator mAnimator;

	public LabelView(Context context) {
		super(context);
		mManager = new LabelDataManager(context);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mManager = new LabelDataManager(context);
	}

	public void setLabelData(SelfPhotoFeed.Label label) {
		mManager.setLabelData(label);
		requestLayout();
		invalidate();
	}

	public SelfPhotoFeed.Label getLabelData() {
		return mManager.getLabelData();
	}

	/**
	 * 标签头中心在本View内的坐标
	 */
	public float[] getLabelHeaderPosition() {
		return mManager.getLabelHeaderPosition();
	}

	/**
	 * 只显示加号点
	 */
	public void setDotView() {
		mManager.setDotLabel(true);
		mManager.build();
		requestLayout();
		invalidate();
	}

	/**
	 * 标签呼吸动画：反复放大缩小
	 */
	public void startLabelAnimator() {
		if (mAnimator == null) {
			mAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
					PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
					PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f));
			mAnimator.setDuration(1000);
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		}
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mManager.getLabelData() == null) {
			mManager.build();
		}
		setMeasuredDimension(mManager.getLabelTotalWidth(), mManager.getLabelTotalHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mManager.drawDone(canvas);
	}
}
