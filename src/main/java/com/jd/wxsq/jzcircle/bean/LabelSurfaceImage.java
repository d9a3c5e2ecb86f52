/*
 * Places a text label on a photo drawn in a canvas, keeps its spot as a fraction of the photo
 * size, and lets the user drag it or tap its header to flip its side. setLabelData sizes the label
 * in its own coordinates, then setSelfPhotoRect moves it onto the photo and clamps it inside.
 * onMove, preHandleClicked and onRestore change it after that. mMatrix holds the total transform
 * and tmpMatrix each step's change, which also maps the stored corners and header point; each
 * change writes the relative position back to the label data and posts a SurfaceDrawEvent.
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

public class LabelSurfaceImage implements ISurfaceImage{

    private static final SurfaceImageManager.ImageType mType = SurfaceImageManager.ImageType.Label;

    private LabelDataManager mManager;

    private Matrix mMatrix;     //之前已经选择的相对原始位置的matrix
    private Matrix tmpMatrix;   //通过操作进行变化的tmpMatrix

    private boolean isFixFlag = false;  //为true时不再根据位置自动决定标签方向

    private Paint mPaint;
    private boolean debug = false;

    /**
     * Leaves the manager, matrices and paint null, so of the other methods only getType can run on
     * an instance built this way.
     */
    public LabelSurfaceImage(){

    }

    public LabelSurfaceImage(Context context){
        this.mManager = new LabelDataManager(context);
        this.mMatrix = new Matrix();
        this.tmpMatrix = new Matrix();

        this.mPaint = new Paint();
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFE11644);
        mPaint.setStrokeWidth(2);
    }

    /**
     * Corners go in the order top-left, bottom-left, bottom-right, top-right, then the center; a
     * label 200 wide and 60 high gives (0,0),(0,60),(200,60),(200,0) and center (100,30), in label
     * coordinates until setSelfPhotoRect moves them.
     */
    public void setLabelData(SelfPhotoFeed.Label label){
        this.mManager.setLabelData(label);

        //设置当前标签矩形的大小
        curBitmapRect[0] = 0;
        curBitmapRect[1] = 0;
        curBitmapRect[2] = 0;
        curBitmapRect[3] = mManager.getLabelTotalHeight();
        curBitmapRect[4] = mManager.getLabelTotalWidth();
        curBitmapRect[5] = mManager.getLabelTotalHeight();
        curBitmapRect[6] = mManager.getLabelTotalWidth();
        curBitmapRect[7] = 0;
        curBitmapRect[8] = mManager.getLabelTotalWidth()/2;
        curBitmapRect[9] = mManager.getLabelTotalHeight()/2;

        mLabelHeaderCenterPosition = mManager.getLabelHeaderPosition();
    }

    public SelfPhotoFeed.Label getLabelData(){
        return mManager.getLabelData();
    }

    public boolean isEmptyData() {
        return mManager.getTextLineNum() == 0;
    }

    /**
     * Indices 2 and 5 of Android matrix values are the x and y translation, so once a photo rect
     * is set the label is drawn at that offset, truncated to whole pixels.
     */
    public void onDraw(Canvas canvas) {
        if(mSelfPhotoRect != null){
            mMatrix.getValues(this.mMatrixValues);
            this.mManager.drawDone(canvas, (int)mMatrixValues[2], (int)mMatrixValues[5]);
        }
        else{
            this.mManager.drawDone(canvas);
        }
        if(debug) {
            Path path = new Path();
            path.moveTo(curBitmapRect[0], curBitmapRect[1]);
            path.lineTo(curBitmapRect[2], curBitmapRect[3]);
            path.lineTo(curBitmapRect[4], curBitmapRect[5]);
            path.lineTo(curBitmapRect[6], curBitmapRect[7]);
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * The values buffer is reused on each call, so the snapshot keeps a copy of it.
     */
    public ISurfaceCloneInfo onClone() {
        SelfPhotoInfo.LabelInfo labelInfo = new SelfPhotoInfo.LabelInfo();
        labelInfo.label = this.mManager.getLabelData();
        mMatrix.getValues(this.mMatrixValues);
        labelInfo.matrixValue = this.mMatrixValues.clone();
        return labelInfo;
    }

    /**
     * Shifts the stored corners and header back by the offset from setSelfPhotoRect, then maps
     * them through the restored matrix, whose values already include that offset; it needs
     * setSelfPhotoRect to have run first.
     */
    public void onRestore(ISurfaceCloneInfo cloneInfo) {
        SelfPhotoInfo.LabelInfo labelInfo = (SelfPhotoInfo.LabelInfo) cloneInfo;

        mMatrix.setValues(labelInfo.matrixValue);
        tmpMatrix.reset();
        tmpMatrix.postTranslate(-initTranslateX, -initTranslateY);
        tmpMatrix.mapPoints(curBitmapRect);
        tmpMatrix.mapPoints(mLabelHeaderCenterPosition);

        mMatrix.mapPoints(curBitmapRect);
        mMatrix.mapPoints(mLabelHeaderCenterPosition);

        EventBus.getDefault().post(new SurfaceDrawEvent());
    }

    public void resize(int maxDisplayWidth, int maxDisplayHeight) {

    }

    public Matrix getMatrix() {
        return this.mMatrix;
    }

    public int getImageWidth() {
        return this.mManager.getLabelTotalWidth();
    }

    public int getImageHeight() {
        return this.mManager.getLabelTotalHeight();
    }

    public SurfaceImageManager.ImageType getType() {
        return mType;
    }

    float[] mMatrixValues = new float[9];           //当前mMatrix的参数
    float initTranslateX;                           //初始化时标签的平移位置
    float initTranslateY;
    private float[] mSelfPhotoRect;                 //当前图片的大小，再画板中的位置(x1,y1,x2,y2,x3,y3,x4,y4)为四个顶点坐标
    private float[] mLabelHeaderCenterPosition = new float[2];

    private float[] curBitmapRect = new float[10];  //用来记录一个标签的矩阵，比实际矩阵多2个点位置，后面2个位置为中心点的x,y

    public float[] getImageRect() {
        return curBitmapRect;
    }

    /**
     * Axis-aligned box around the four stored corners; the center pair at indices 8 and 9 is left
     * out.
     */
    @Override
    public RectF getDisplayRectF() {
        RectF rectF = new RectF();
        rectF.top = Math.min(Math.min(curBitmapRect[1], curBitmapRect[5]), Math.min(curBitmapRect[7], curBitmapRect[3]));
        rectF.bottom = Math.max(Math.max(curBitmapRect[1], curBitmapRect[5]), Math.max(curBitmapRect[7], curBitmapRect[3]));
        rectF.left = Math.min(Math.min(curBitmapRect[0], curBitmapRect[4]), Math.min(curBitmapRect[6], curBitmapRect[2]));
        rectF.right = Math.max(Math.max(curBitmapRect[0], curBitmapRect[4]), Math.max(curBitmapRect[6], curBitmapRect[2]));

        return rectF;
    }

    /**
     * The corners and header are already in canvas coordinates, so only the delta matrix maps them
     * while mMatrix accumulates it; the position update needs a photo rect to be set. Returns
     * false.
     */
    public boolean onMove(float dx, float dy) {
        this.tmpMatrix.reset();
        this.tmpMatrix.postTranslate(dx, dy);
        this.mMatrix.postConcat(tmpMatrix);

        this.tmpMatrix.mapPoints(getImageRect());
        this.tmpMatrix.mapPoints(mLabelHeaderCenterPosition);

        updateLabelPosition();

        // 抛出DRAW事件
        EventBus.getDefault().post(new SurfaceDrawEvent());
        return false;
    }

    public boolean onRotation(float rotationDegrees) {
        return false;
    }

    public boolean onScaling(float mScaleFactor, float scaleFocusX, float scaleFocusY) {
        return false;
    }

    public void setFixFlag(){
        this.isFixFlag = true;
    }

    /**
     * With a photo from (0,0) to (800,1000) and position (0.75,0.2), the label takes direction 1
     * and its header lands at (600,200). The header point is read again after the direction is set
     * because flipping the direction moves it.
     */
    public void setSelfPhotoRect(float[] selfPhotoRect){
        this.mSelfPhotoRect = selfPhotoRect;
        float pos[] = mManager.getLabelData().getPosition();

        //判断是在左上角还是右上角（根据label的中心来判断属于左边还是右边）
        if(!isFixFlag) {
            if (pos[0] >= 0.5)
                mManager.setLabelDirect(1);
            else
                mManager.setLabelDirect(0);
        }

        tmpMatrix.reset();
        initTranslateX = this.mSelfPhotoRect[0] + pos[0] * (getSelfPhotoWidth());
        initTranslateY = this.mSelfPhotoRect[1] + pos[1] * (getSelfPhotoHeight());

        mLabelHeaderCenterPosition = mManager.getLabelHeaderPosition();

        //用中心的坐标来计算left起始位置进行移动
        initTranslateX -= mLabelHeaderCenterPosition[0];
        initTranslateY -= mLabelHeaderCenterPosition[1];

        // Clamps to the photo's right edge, then left, then bottom; with that photo, a label 300
        // wide and a header 10 in, the left edge starts at 590 and is pulled back by 90 to 500.
        if((initTranslateX + mManager.getLabelTotalWidth()) > mSelfPhotoRect[6]){
            initTranslateX -= ((initTranslateX + mManager.getLabelTotalWidth()) - mSelfPhotoRect[6]);
        }
        // curBitmapRect still holds label-local values here, since the corners are mapped only
        // after the translation below.
        if((curBitmapRect[0] + initTranslateX) < mSelfPhotoRect[0]){
            initTranslateX += (mSelfPhotoRect[0] - (curBitmapRect[0] + initTranslateX));
        }

        if((initTranslateY + mManager.getLabelTotalHeight()) > mSelfPhotoRect[3]){
            initTranslateY -= ((initTranslateY + mManager.getLabelTotalHeight()) - mSelfPhotoRect[3]);
        }

        tmpMatrix.postTranslate(initTranslateX, initTranslateY);
        this.mMatrix.postConcat(tmpMatrix);

        tmpMatrix.mapPoints(getImageRect());
        tmpMatrix.mapPoints(mLabelHeaderCenterPosition);

        updateLabelPosition();
    }

    /**
     * Turns the header's canvas point back into a fraction of the photo; a header at x 400 on a
     * photo from x 0 to 800 stores 0.5.
     */
    private void updateLabelPosition(){
        mManager.getLabelData().setPosition((mLabelHeaderCenterPosition[0] - mSelfPhotoRect[0])/getSelfPhotoWidth(),
                (mLabelHeaderCenterPosition[1] - mSelfPhotoRect[1])/getSelfPhotoHeight());
    }

    private float getSelfPhotoWidth(){
        return mSelfPhotoRect[6] - mSelfPhotoRect[0];
    }
    private float getSelfPhotoHeight(){
        return mSelfPhotoRect[3] - mSelfPhotoRect[1];
    }

    /**
     * The click is shifted by the top-left corner before the header hit test. On a hit, the canvas
     * header point moves by the change in its local position across the direction flip, while
     * mMatrix and the corners stay put.
     */
    public boolean preHandleClicked(float[] clickPosition){
        if(mManager.isClickedHeader(clickPosition[0]+curBitmapRect[0], clickPosition[1]+curBitmapRect[1])){
            float before[] = mManager.getLabelHeaderPosition();
            mManager.changeLabelDirect();
            float after[] = mManager.getLabelHeaderPosition();

            float dx = after[0] - before[0];
            float dy = after[1] - before[1];

            tmpMatrix.reset();
            tmpMatrix.postTranslate(dx,dy);
            tmpMatrix.mapPoints(mLabelHeaderCenterPosition);

            updateLabelPosition();

            // 抛出DRAW事件
            EventBus.getDefault().post(new SurfaceDrawEvent());

            return true;
        }
        return false;
    }

    /**
     * Labels are equal when their label data are equal, whatever their matrices or screen
     * position.
     */
    @Override
    public boolean equals(Object o){
        if(o instanceof LabelSurfaceImage  ){
            return this.getLabelData().equals(((LabelSurfaceImage)o).getLabelData());
        }
        return false;
    }
}
