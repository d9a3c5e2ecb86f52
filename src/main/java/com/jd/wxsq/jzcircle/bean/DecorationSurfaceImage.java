/*
 * A bitmap sticker placed over a photo. The user can move, rotate and scale it, mark it selected
 * so it shows an outline and a delete dot, and save or restore it. Each gesture builds one step in
 * tmpMatrix and post-concatenates it onto mMatrix, so mMatrix holds the whole transform. It also
 * maps that same step onto the ten-float corner array, so the corners and center follow the drawn
 * image, then posts a SurfaceDrawEvent to ask for a redraw. setSelfPhotoRect must run before
 * onRestore.
 */
package com.jd.wxsq.jzcircle.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import com.jd.wxsq.event.SurfaceDrawEvent;
import com.jd.wxsq.jzcircle.model.SurfaceImageManager;

import org.greenrobot.eventbus.EventBus;

public class DecorationSurfaceImage extends BitmapSurfaceImage {

	private static final SurfaceImageManager.ImageType mType = SurfaceImageManager.ImageType.Decoration;
	
	// 是否处于点击选中状态
	private boolean isClickSelected;
	
	private float[] mSelfPhotoRect;
	private Bitmap mDeleteDotBitmap;
	
	public DecorationSurfaceImage() {}
	
	public DecorationSurfaceImage(Bitmap bitmap) {
		super(bitmap);
	}
	
    /**
     * The arguments are ignored; the corners are rebased at the bitmap's own size with the origin
     * at top-left. For a 200x100 bitmap the corners become (0,0),(0,100),(200,100),(200,0) and the
     * center (100,50). The center uses integer division, so a width of 201 also gives 100.
     */
    @Override
    public void resize(int maxDisplayWidth, int maxDisplayHeight) {
    	/*
   	     *  在内部维护Bitmap四个顶点的坐标 从  0至7，中心点为 8,9
    	 *  	0-------------3
    	 *  	|             |
    	 *      |     8,9     |    	
    	 *  	1 ------------2
    	 */
        curBitmapRect[0] = 0;
        curBitmapRect[1] = 0;
        
        curBitmapRect[2] = 0;
        curBitmapRect[3] = mBitmap.getHeight();
        
        curBitmapRect[4] = mBitmap.getWidth();
        curBitmapRect[5] = mBitmap.getHeight();
        curBitmapRect[6] = mBitmap.getWidth();
        curBitmapRect[7] = 0;
        // postion center
        curBitmapRect[8] = mBitmap.getWidth()/2;
        curBitmapRect[9] = mBitmap.getHeight()/2;
    }

	@Override
	public SurfaceImageManager.ImageType getType() {
		return mType;
	}
	
	@Override
	public boolean onMove(float vX, float vY) {
		tmpMatrix.reset();
		tmpMatrix.postTranslate(vX, vY);
		mMatrix.postConcat(tmpMatrix);
		// 同步平移顶点坐标
		tmpMatrix.mapPoints(getImageRect());
		EventBus.getDefault().post(new SurfaceDrawEvent());
		return true;
	}
	
	/**
	 * Rotation pivots on the stored center at indexes 8 and 9, which earlier moves and scales have
	 * kept current, so the sticker turns about its present middle rather than the surface origin.
	 */
	@Override
	public boolean onRotation(float vDegree) {
		super.onRotation(vDegree);
		tmpMatrix.reset();
		tmpMatrix.postRotate(vDegree, curBitmapRect[8] , curBitmapRect[9]);
		mMatrix.postConcat(tmpMatrix);
		
		// 绕中心点同步旋转顶点坐标
		tmpMatrix.mapPoints(curBitmapRect);
		EventBus.getDefault().post(new SurfaceDrawEvent());
		return true;
	}
	
	/**
	 * Scaling is about the gesture focus point. With factor 2 about (0,0), the corner (200,100)
	 * maps to (400,200) and the center (100,50) to (200,100).
	 */
	@Override
	public boolean onScaling(float mScaleFactor, float postScaleDx, float postScaleDy) {
		super.onScaling(mScaleFactor, postScaleDx, postScaleDy);
		tmpMatrix.reset();
		tmpMatrix.postScale(mScaleFactor, mScaleFactor, postScaleDx, postScaleDy);
		mMatrix.postConcat(tmpMatrix);
		
		// 同步缩放顶点坐标
		tmpMatrix.mapPoints(curBitmapRect);
		EventBus.getDefault().post(new SurfaceDrawEvent());
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isClickSelected) {
			Path path = new Path();
			// The outline runs through corners 0,1,2,3 (top-left, bottom-left, bottom-right,
			// top-right), which are the transformed positions, so it stays on a rotated or scaled
			// image.
			path.moveTo(curBitmapRect[0], curBitmapRect[1]);
			path.lineTo(curBitmapRect[2], curBitmapRect[3]);
			path.lineTo(curBitmapRect[4], curBitmapRect[5]);
			path.lineTo(curBitmapRect[6], curBitmapRect[7]);
			path.close();
			canvas.drawPath(path, mPaint);
			if(mDeleteDotBitmap!=null){
				// Centers the delete dot on corner 6,7, the top-right corner after all transforms.
				float x = curBitmapRect[6] - mDeleteDotBitmap.getWidth()/2;
				float y = curBitmapRect[7] - mDeleteDotBitmap.getHeight()/2;
				canvas.drawBitmap(mDeleteDotBitmap, x, y, mPaint);
			}
		}
	}
	
	/*
	 * 切换点击选中状态
	 */
	public void changeClickSelectedState(boolean isSelect) {
		this.isClickSelected = isSelect;
	}
	
	/*
	 * 是否处于点击选中状态
	 */
	public boolean isClickSelected() {
		return isClickSelected;
	}
	
	/*
	 * 是否需要删除该对象
	 */
	public boolean isNeedDelete(float[] clickPosition) {
		// The click is compared with the untransformed bitmap size, so clickPosition must already
		// be in the image's own coordinates. The hit box is centered on the top-right corner
		// (width, 0), spans twice the dot size and has open bounds. For a 200-wide image and a
		// 40x40 dot, x must lie in (160,240) and y in (-40,40). A selected instance reads
		// mDeleteDotBitmap here, so setDeleteDotBitmap must have been called first.
		boolean isClickOnDot = false;
		if(isClickSelected) {
			// 删除按钮位于图片自身坐标的右上角
			float closeDotLeft = mBitmap.getWidth() - mDeleteDotBitmap.getWidth();
			float closeDotRight = mBitmap.getWidth() + mDeleteDotBitmap.getWidth();
			float closeDotTop = - mDeleteDotBitmap.getHeight();
			float closeDotbottom = mDeleteDotBitmap.getHeight();
			
			boolean isMatched1 = (closeDotLeft < clickPosition[0]) &&  (clickPosition[0] < closeDotRight);
			boolean isMatched2 = (closeDotTop < clickPosition[1]) &&  (clickPosition[1]  < closeDotbottom);
			isClickOnDot =  isMatched1 && isMatched2;
		}
		return isClickOnDot;
	}
	
	public void setSelfPhotoRect(float[] photoRect) {
		mSelfPhotoRect = photoRect;
		// Shifts the matrix and the corners by the first two values, the photo's top-left x and y,
		// so the sticker starts at the photo's corner instead of the surface origin.
		tmpMatrix.reset();
		tmpMatrix.postTranslate(mSelfPhotoRect[0], mSelfPhotoRect[1]);
		mMatrix.postConcat(tmpMatrix);
		tmpMatrix.mapPoints(getImageRect());
	}
	
	public void setDeleteDotBitmap(Bitmap bitmap) {
		mDeleteDotBitmap = bitmap;
	}
	
	/*
	 * 预处理点击位置
	 * 点击位置在删除按钮宽高的一半范围内时，校正为删除按钮的中心点
	 */
	public void preHandleClickPosition(float[] clickPosition) {
		// The click snaps to (image width, 0), the delete dot's center, only when both axes fall
		// inside the half-size box; a match on one axis alone leaves it untouched. With width 200
		// and a 40x40 dot, (210,-5) becomes (200,0) but (210,30) stays. Half the dot size uses
		// integer division.
		if(mDeleteDotBitmap!=null && isClickSelected) {
			float x = clickPosition[0];
			float y = clickPosition[1];
			
			float[] newPositions = new float[]{x, y};
			if((newPositions[0] >= getImageWidth() - mDeleteDotBitmap.getWidth()/2) && (newPositions[0] < getImageWidth() + mDeleteDotBitmap.getWidth()/2)){
				newPositions[0] = getImageWidth();
			}
			
			if(Math.abs(newPositions[1]) < mDeleteDotBitmap.getHeight()/2){
				newPositions[1] = 0;
			}
			
			if(newPositions[0] ==  getImageWidth() &&  newPositions[1] == 0) {
				clickPosition[0] = newPositions[0];
				clickPosition[1] = newPositions[1];
			}
		}
	}
	
	@Override
	public ISurfaceCloneInfo onClone() {
		// Saves just the image URL and the matrix values in a DecorationPhoto, which is what
		// onRestore needs to rebuild the transform.
		super.onClone();
		SelfPhotoInfo.DecorationPhoto decorationPhoto = new SelfPhotoInfo.DecorationPhoto();
		decorationPhoto.imageUrl = mImageUrl;
		decorationPhoto.matrixValue = matrixValue;
		return decorationPhoto;
	}
	
	@Override
	public void onRestore(ISurfaceCloneInfo cloneInfo) {
		super.onRestore(cloneInfo);
		SelfPhotoInfo.DecorationPhoto decorationPhoto = (SelfPhotoInfo.DecorationPhoto)cloneInfo;
		mMatrix.setValues(decorationPhoto.matrixValue);
		// The saved matrix already contains the photo-origin offset that setSelfPhotoRect added.
		// The corners are therefore first shifted back by that origin and then mapped by the full
		// matrix, so the offset is not counted twice.
		tmpMatrix.reset();
		tmpMatrix.postTranslate(-mSelfPhotoRect[0], -mSelfPhotoRect[1]);
		tmpMatrix.mapPoints(getImageRect());
		
		mMatrix.mapPoints(curBitmapRect);
		EventBus.getDefault().post(new SurfaceDrawEvent());
	}
	
}
