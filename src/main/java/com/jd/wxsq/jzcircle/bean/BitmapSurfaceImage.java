/*
 * A drawable bitmap item on a surface: the bitmap is painted through mMatrix, which sets its
 * position, scale and rotation. getDisplayRectF turns the corner points in curBitmapRect into an
 * axis-aligned bounding box. The move, rotate and scale hooks return false, and onClone and
 * onRestore save nothing usable, so a subtype has to supply gesture handling and restore.
 */
package com.jd.wxsq.jzcircle.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.gson.annotations.Expose;

public abstract class BitmapSurfaceImage implements ISurfaceImage {
	@Expose
	protected int bitmapWidth;
	@Expose
	protected int bitmapHeight;
	protected float[] matrixValue = new float[9];
	/**
	 * getDisplayRectF reads indices 0–7 as four x,y corner pairs, with x at even and y at odd
	 * indices; indices 8 and 9 are not read in this class.
	 */
	protected float[] curBitmapRect = new float[10];
	protected String mImageUrl = "";
	protected Bitmap mBitmap;
	protected Paint mPaint;
	protected Matrix mMatrix;
	protected Matrix tmpMatrix;
	public BitmapSurfaceImage(Bitmap bitmap) 
	{
		this.mBitmap = bitmap;
		this.mPaint = new Paint();
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFE11644);
		mPaint.setStrokeWidth(2.0f);
		// A new Matrix is the identity, so the bitmap draws at the origin, unscaled, until the
		// matrix is changed.
		mMatrix = new Matrix();
		tmpMatrix = new Matrix();
	}
	public BitmapSurfaceImage() {
		// With no bitmap, onDraw draws nothing, but getImageWidth and getImageHeight need
		// setBitmap to be called first.
		this(null);
	}
	
	//////////////////////////////// ISurfaceImage ///////////////////////////////
	@Override
	public void onDraw(Canvas canvas) {
		if(null != this.mBitmap)
		{
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
	}
	
	@Override
	public Matrix getMatrix() {
		// The live matrix is returned, so changes the caller makes move the drawn image directly.
		return mMatrix;
	}
	
	@Override
	public int getImageWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getImageHeight() {
		return mBitmap.getHeight();
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
	
	@Override
	public float[] getImageRect() {
		return curBitmapRect;
	}
	
	@Override
	public RectF getDisplayRectF() {
		RectF rectF = new RectF();
		// For corners (0,0), (10,2), (8,12) and (−2,10), the box comes out as left −2, top 0,
		// right 10, bottom 12.
		rectF.top = Math.min(Math.min(curBitmapRect[1], curBitmapRect[5]), Math.min(curBitmapRect[7], curBitmapRect[3]));
		rectF.bottom = Math.max(Math.max(curBitmapRect[1], curBitmapRect[5]), Math.max(curBitmapRect[7], curBitmapRect[3]));
		rectF.left = Math.min(Math.min(curBitmapRect[0], curBitmapRect[4]), Math.min(curBitmapRect[6], curBitmapRect[2]));
		rectF.right = Math.max(Math.max(curBitmapRect[0], curBitmapRect[4]), Math.max(curBitmapRect[6], curBitmapRect[2]));
		return rectF;
	}
	
	@Override
	public boolean onMove(float x, float y) {
		return false;
	}
	
	@Override
	public boolean onRotation(float rotationDegrees) {
		return false;
	}
	
	@Override
	public boolean onScaling(float scaleFactor, float focusX, float focusY) {
		return false;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}
	
	@Override
	public ISurfaceCloneInfo onClone() {
		// Only the matrix values are captured into matrixValue; callers receive null as the clone
		// info.
		mMatrix.getValues(matrixValue);
		return null;
	}
	
	@Override
	public void onRestore(ISurfaceCloneInfo info) {
	}
}
