/*
 * Bitmap layer for a self photo that reports its type as SelfPhoto and, when cloned, builds a
 * SelfPhotoInfo.SelfPhoto from its image URL and matrix values. On resize it scales the bitmap,
 * rebuilds its corner and center points, and shifts both those points and mMatrix so the bitmap
 * sits centered in the display area. It works on the inherited mBitmap, curBitmapRect, mMatrix and
 * tmpMatrix.
 */
package com.jd.wxsq.jzcircle.bean;

import android.graphics.Bitmap;

import com.jd.wxsq.jzcircle.model.SurfaceImageManager;
import com.jd.wxsq.jztool.BitmapUtils;

public class SelfPhotoSurfaceImage extends BitmapSurfaceImage {
    private static final SurfaceImageManager.ImageType mType = SurfaceImageManager.ImageType.SelfPhoto;

    public SelfPhotoSurfaceImage(){
        super();
    }

    public SelfPhotoSurfaceImage(Bitmap bitmap){
        super(bitmap);
    }

    @Override
    public SurfaceImageManager.ImageType getType(){
        return mType;
    }

    @Override
    public ISurfaceCloneInfo onClone(){
        // super.onClone() runs first; the clone info is then filled from mImageUrl and matrixValue
        // as they stand after that call.
        super.onClone();
        SelfPhotoInfo.SelfPhoto selfPhoto = new SelfPhotoInfo.SelfPhoto();
        selfPhoto.imageUrl = mImageUrl;
        selfPhoto.matrixValue = matrixValue;
        return selfPhoto;
    }

    @Override
    public void resize(int maxDisplayWidth, int maxDisplayHeight) {
        if(mBitmap != null){
            //resize bitmap
            mBitmap = BitmapUtils.scaledBitmap(mBitmap, maxDisplayWidth, maxDisplayHeight);
            //reset bitmap rect
            curBitmapRect[0] = 0;
            // Slots hold x,y pairs in the bitmap's own pixel space: top-left, bottom-left,
            // bottom-right, top-right, then the center in slots 8 and 9.
            curBitmapRect[1] = 0;

            curBitmapRect[2] = 0;
            curBitmapRect[3] = mBitmap.getHeight();

            curBitmapRect[4] = mBitmap.getWidth();
            curBitmapRect[5] = mBitmap.getHeight();

            curBitmapRect[6] = mBitmap.getWidth();
            curBitmapRect[7] = 0;

            curBitmapRect[8] = mBitmap.getWidth() / 2;
            curBitmapRect[9] = mBitmap.getHeight() / 2;

            //resize matrix
            resizeMatrix(maxDisplayWidth, maxDisplayHeight);
        }
    }

    private void resizeMatrix(int maxDisplayWidth, int maxDisplayHeight){
        // The shift is worked out with integer division before it becomes a float: a 1080x810
        // bitmap in a 1080x1920 area moves by (0, 555).
        tmpMatrix.reset();
        //center the bitmap in the display area
        tmpMatrix.postTranslate((maxDisplayWidth - mBitmap.getWidth()) / 2, (maxDisplayHeight - mBitmap.getHeight()) / 2);
        // The shift is post-concatenated onto whatever mMatrix already holds, but only the shift
        // alone maps curBitmapRect, because those points were just reset to bitmap-local
        // coordinates.
        mMatrix.postConcat(tmpMatrix);
        tmpMatrix.mapPoints(curBitmapRect);
    }
}
