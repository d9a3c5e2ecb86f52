/*
 * A dot label placed on the photo at a point given as fractions of the photo's width and height,
 * drawn through a LabelDataManager built in dot-label mode. setDisplayPosition resets the matrix
 * to a single translation, and onDraw passes that translation to the manager. The corner array
 * mirrors the label's box at that position for bounds queries. The dot refuses move, scale and
 * rotate gestures, starts invisible and has no clone state. The Context constructor must be used,
 * because the no-argument one leaves the matrix, manager and paint null.
 */
package com.jd.wxsq.jzcircle.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.jd.wxsq.event.SurfaceDrawEvent;
import com.jd.wxsq.jzcircle.model.LabelDataManager;
import com.jd.wxsq.jzcircle.model.SurfaceImageManager;

import org.greenrobot.eventbus.EventBus;

public class DotSurfaceImage implements ISurfaceImage{
	
	//------- 成员变量 ---------
	float[] mMatrixValues = new float[9]; //矩阵数据值
	private static final SurfaceImageManager.ImageType mType= SurfaceImageManager.ImageType.Dot;
 	private DotState mDotState = DotState.Invisible; //状态
	private Context mContext;
	private Matrix mMatrix;
	
	//标签数据源管理
	private LabelDataManager mManager;
	
	//Matrix
	private Matrix tmpMatrix;
	
	//顶点及中心点坐标（0 - 9）
	private float[] curBitmapRect = new float[10];
	private boolean debug = false;
	
	//绘画辅助
	private Paint mPaint;
	
	/**
	 * Photo corners in the layout drawn in resize: width uses indexes 6 and 0, height uses indexes
	 * 3 and 1. setSelfPhotoRect must be called before setDisplayPosition or the size helpers.
	 */
	private float[] mSelfPhotoRect;
	public void setSelfPhotoRect(float[] photoRect) {
		mSelfPhotoRect = photoRect;
	}
	
	private float getSelfPhotoWidth() {
		return mSelfPhotoRect[6] - mSelfPhotoRect[0];
	}
	
	private float getSelfPhotoHeight() {
		return mSelfPhotoRect[3] - mSelfPhotoRect[1];
	}
	
	
	/*
	 * 设置点的显示位置
	 * position为相对于自拍图片宽高的比例值
	 */
	public void setDisplayPosition(float[] position) {
		float xOffset1 = mSelfPhotoRect[0];
		float yOffset1 = mSelfPhotoRect[1];
		// Offsets the target point by half the label total width on both axes, using integer
		// division. With photo left 50, top 100, size 400x600, position (0.5,0.25) and label width
		// 40: x = 50+200-20 = 230 and y = 100+150-20 = 230.
		float x = xOffset1 + position[0] * getSelfPhotoWidth() - mManager.getLabelTotalWidth()/2;
		float y = yOffset1 + position[1] * getSelfPhotoHeight() - mManager.getLabelTotalWidth()/2;
		// Both matrices are reset so a repeated call replaces the position instead of adding to
		// it. resize likewise rebases the corners at the origin before the same translation is
		// mapped onto them.
		tmpMatrix.reset();
		mMatrix.reset();
		tmpMatrix.postTranslate(x, y);
		mMatrix.postConcat(tmpMatrix);
		// 重置顶点坐标后再平移到显示位置
		resize(0, 0);
		tmpMatrix.mapPoints(getImageRect());
	}
	
	public DotSurfaceImage() {
	}
	
	public DotSurfaceImage(Context context) {
		mContext = context;
		mMatrix = new Matrix();
		
		//提供点的对象数据
		mManager = new LabelDataManager(mContext);
		mManager.setDotLabel(true);
		mManager.build();
		
		tmpMatrix = new Matrix();
		
		mPaint = new Paint();
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFFE11644);
		mPaint.setStrokeWidth(2);
		
	}
	

	/**
	 * 点的可见或不可见状态
	 */
	public static enum DotState{
		/**可见*/
		Visible,
		/**不可见*/
		Invisible
	};
	
	@Override
	public void onDraw(Canvas canvas) {
		if(mDotState == DotState.Visible){
			if(mSelfPhotoRect != null) {
				// Matrix values at indexes 2 and 5 are the x and y translation; they are truncated
				// to int for the manager. Without a photo rect, the overload without offsets is
				// used.
				mMatrix.getValues(mMatrixValues);
				mManager.drawDone(canvas, (int)mMatrixValues[2], (int)mMatrixValues[5]);
			} else {
				mManager.drawDone(canvas);
			}
			
			// Outline of the corner array, drawn only when the debug flag is set.
			if(debug){
				Path path = new Path();
				path.moveTo(curBitmapRect[0], curBitmapRect[1]);
				path.lineTo(curBitmapRect[2], curBitmapRect[3]);
				path.lineTo(curBitmapRect[4], curBitmapRect[5]);
				path.lineTo(curBitmapRect[6], curBitmapRect[7]);
				path.close();
				canvas.drawPath(path, mPaint);
			}
		}
	}

	@Override
	public void resize(int maxWidth, int maxHeight) {
		/*
   	     *  在内部维护标签四个顶点的坐标 从  0至7，中心点为 8,9
    	 *  	0-------------3
    	 *  	|             |
    	 *      |     8,9     |    	
    	 *  	1 ------------2
    	 */
        curBitmapRect[0] = 0;
        curBitmapRect[1] = 0;
        
        curBitmapRect[2] = 0;
        curBitmapRect[3] = mManager.getLabelTotalHeight();
        
        curBitmapRect[4] = mManager.getLabelTotalWidth();
        curBitmapRect[5] = mManager.getLabelTotalHeight();
        curBitmapRect[6] = mManager.getLabelTotalWidth();
        curBitmapRect[7] = 0;
        // postion center
        curBitmapRect[8] = mManager.getLabelTotalWidth()/2;
        curBitmapRect[9] = mManager.getLabelTotalHeight()/2;
	}

	/**
	 * All three gestures are refused by returning false; the dot changes position only through
	 * setDisplayPosition.
	 */
	@Override
	public boolean onMove(float vX, float vY) {
		return false;
	}

	@Override
	public boolean onScaling(float mScaleFactor, float postScaleDx, float postScaleDy) {
		return false;
	}

	@Override
	public boolean onRotation(float vDegree) {
		return false;
	}

	@Override
	public SurfaceImageManager.ImageType getType() {
		return mType;
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public int getImageWidth() {
		return mManager.getLabelTotalWidth();
	}

	@Override
	public int getImageHeight() {
		return mManager.getLabelTotalHeight();
	}

	@Override
	public RectF getDisplayRectF() {
		// Axis-aligned bounds of the four corners, with even indexes as x and odd indexes as y.
		RectF rectF = new RectF();
		rectF.top = Math.min(Math.min(curBitmapRect[1], curBitmapRect[5]), Math.min(curBitmapRect[7], curBitmapRect[3]));
		rectF.bottom = Math.max(Math.max(curBitmapRect[1], curBitmapRect[5]), Math.max(curBitmapRect[7], curBitmapRect[3]));
		rectF.left = Math.min(Math.min(curBitmapRect[0], curBitmapRect[4]), Math.min(curBitmapRect[6], curBitmapRect[2]));
		rectF.right = Math.max(Math.max(curBitmapRect[0], curBitmapRect[4]), Math.max(curBitmapRect[6], curBitmapRect[2]));
		return rectF;
	}

	@Override
	public float[] getImageRect() {
		return curBitmapRect;
	}
	
	/*
	 * 设置可见还是不可见
	 * 
	 * 默认是不可见
	 */
	public void setVisibility(DotState state) {
		// Posts a redraw so the visibility change shows without waiting for another event.
		mDotState = state;
		EventBus.getDefault().post(new SurfaceDrawEvent());
	}
	
	@Override
	public ISurfaceCloneInfo onClone() {
		// Gives no clone info and onRestore does nothing, so the dot takes no part in saved and
		// restored state.
		return null;
	}

	@Override
	public void onRestore(ISurfaceCloneInfo cloneInfo) {
	}
}
