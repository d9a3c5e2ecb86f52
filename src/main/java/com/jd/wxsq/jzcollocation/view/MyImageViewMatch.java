/*
 * Shows one picked image in a fixed-size box, lets the user drag and pinch-zoom it, and opens a
 * popup on a tap to replace, edit or rotate it. The bitmap is loaded by URL from the shared
 * ImagesPickedBean. Any setter that raises IS_INIT_STATUS makes the next onDraw rebuild the matrix
 * so the image covers the view. onTouchEvent then edits that same matrix, and center snaps it back
 * against the view edges when a finger is released. The popup and a local broadcast receiver exist
 * only when the one-argument constructor is used. The receiver reacts to photo editor results for
 * this view's URL, and it is unregistered when the view leaves the window.
 */
package com.jd.wxsq.jzcollocation.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.activity.AddMatchingFinishActivity;
import com.jd.wxsq.jzcollocation.activity.AddMatchingFirstLevelActivity;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.commonbusiness.PhotoEditorActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class MyImageViewMatch extends ImageView {
    static final float MAX_SCALE = 6f;
    public static String Caller = "MyImageViewMatch";
    private long dragResponseMS = 3000;
    /** 初始化的图片 */
    private Bitmap sourceBitmap;
    /**
     * Unrotated base for the rotate button. Each animation frame rotates this bitmap into
     * sourceBitmap, and a finished rotation replaces it with the 90-degree result, so each tap
     * adds one quarter turn.
     */
    private Bitmap orginBitmap;
    /** 矩阵  */
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at finger down and at second finger down. Every move frame restarts
     * from it, so offsets and scales are measured from the gesture start rather than added up per
     * event.
     */
    Matrix savedMatrix = new Matrix();
    Matrix currMatrix = new Matrix();
    /**
     * True when the latest pinch frame spread the fingers (ratio at least 1). center then skips
     * its edge snapping once and clears the flag.
     */
    private boolean ZOOM_LAGER = false ;
    /** 不同状态的表示：默认  */
    static final int NONE = 0;
    /** 拖动*/
    static final int DRAG = 1;
    /** 缩放*/
    static final int ZOOM = 2;
    /** 当前的状态 */
    int mode = NONE;
    /**
     * First finger position at ACTION_DOWN, in view coordinates; drag offsets and the tap movement
     * test are measured from it.
     */
    PointF prev = new PointF();
    /**
     * Midpoint between the two fingers; it is the pivot for pinch scaling and for center's cover
     * scaling.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing at second finger down. A move's scale factor is the new spacing over this:
     * 200 px grown to 300 px gives 1.5.
     */
    float dist = 1f;

    /**
     * Four ints stored by setDisplayXY and returned as is by getDisplayXY; this class does not
     * read them otherwise.
     */
    int[] xy_value;

    PointF prevAbsPos = new PointF();         //触屏抬起时的屏幕坐标

    /** 控件的宽度 */
    private int width;
    /** 空间的高度 */
    private int height;
    /** 图片的宽度 */
    private int bitmap_width;
    /** 图片的高度 */
    private int bitmap_height;
    /** 最小缩放的倍数 */
    float minScaleR;
    private Context mContext;
    /**
     * Stroke width of the red frame: 4 dp converted to pixels.
     */
    private int redStrikeBorder = ConvertUtil.dip2px(getContext(),4);
    private String BitmapUrl = null;
    private boolean isDisplayFrame = false;
    /**
     * Request flag read by onDraw; when true, the next draw recomputes the fit through initDisply
     * and clears the flag.
     */
    private boolean IS_INIT_STATUS = false;
    /**
     * Set once a second finger touches and cleared at finger up, so a gesture that was ever
     * multi-touch cannot count as a tap.
     */
    private boolean is_move = false;
    private long startClickTime = 0;
    private long endClickTime = 0;

    private CameraPhotoReceiver mCameraPhotoReceiver;
    private Paint paint = new Paint();
    /**
     * Quarter turns applied through the popup, kept in 0..3 and passed to the photo editor; an
     * editor save resets it.
     */
    private int rotationCount = 0;

    /**
     * Shared singleton that supplies bitmaps by URL and holds the replace URLs and picked paths
     * used by the other screens here.
     */
    private ImagesPickedBean imagesPickedBean  = ImagesPickedBean.getInstance();
    private PopupWindow popupWindow;

    private Handler mHandler = new Handler();
    /**
     * Runs 100 ms after a qualifying tap. It places the popup 100 px left of and above the raw
     * screen point of the tap. A view made from a layout has no popup, so nothing is shown.
     */
    private Runnable mClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow == null) {
                return;
            }
            PtagUtils.addPtag("7078.3.4");
            popupWindow.showAtLocation(MyImageViewMatch.this, Gravity.START | Gravity.TOP, (int) prevAbsPos.x - 100, (int) prevAbsPos.y - 100);
        }
    };

    /**
     * Builds the popup menu from its layout and wires its three buttons. It also registers one
     * receiver for the editor broadcasts, which ties this instance to a context that must be an
     * Activity for the wait thread.
     */
    public MyImageViewMatch(Context context) {
        super(context);
        mContext = context;

        View selectPhotoView = View.inflate(mContext, R.layout.layout_match_edit_photos, null);
        mCameraPhotoReceiver = new CameraPhotoReceiver();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        // The same receiver is registered under three filters; onReceive tells the actions apart
        // by their action string.
        lbm.registerReceiver(mCameraPhotoReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_PHOTO_EDITOR_REPLACE"));
        lbm.registerReceiver(mCameraPhotoReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_PHOTO_EDITOR_SAVE_COMPLETE"));
        lbm.registerReceiver(mCameraPhotoReceiver, new IntentFilter("com.jd.wxsq.app.ACTION_EDIT_MATCH_PHOTO_REPLACE"));

        popupWindow = new PopupWindow(selectPhotoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the focusable popup can be dismissed by touching
        // outside it.
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);

        selectPhotoView.findViewById(R.id.btn_pick_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddMatchingFirstLevelActivity.class);
                imagesPickedBean.replace_Url = BitmapUrl;
                mContext.startActivity(intent);
                popupWindow.dismiss();
                PtagUtils.addPtag("7078.6.3");
            }
        });
        selectPhotoView.findViewById(R.id.btn_edit_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments for the photo editor: the current URL as the image path, scene
                // "replace", the caller name and the rotation count. Results for this image come
                // back through CameraPhotoReceiver, matched by originalUri.
                Bundle bundle = new Bundle();
                bundle.putInt("PHOTO_SELECTOR_ACTIVITY_IMAGE_ID",0);     //图片ID
                bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_THUMB","");     //小图,用来显示缩略图
                bundle.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH",BitmapUrl);     //大图,用来显示大图
                bundle.putString("PHOTO_SELECTOR_ACTIVITY_ALBUM_NAME","");    //相册名称
                bundle.putString("PHOTO_SELECTOR_ACTIVITY_SCENE","replace");     //在何场景下使用编辑
                bundle.putString("caller", Caller);
                bundle.putInt("rotationCount", rotationCount);
                Intent intent = new Intent(mContext , PhotoEditorActivity.class);
                intent.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", bundle);
                mContext.startActivity(intent);
                popupWindow.dismiss();
                PtagUtils.addPtag("7078.6.4");

            }
        });
        selectPhotoView.findViewById(R.id.btn_rotation_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates from 0 to 90 degrees over 300 ms. Each frame draws a rotated copy of
                // orginBitmap and requests a re-fit, since the shape changes: a 400x300 bitmap
                // becomes 300x400 at 90 degrees.
                ValueAnimator va = ValueAnimator.ofInt(0, 90);
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        sourceBitmap = adjustPhotoRotation(orginBitmap, (Integer) valueAnimator.getAnimatedValue());
                        IS_INIT_STATUS = true;
                        invalidate();

                    }
                });
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The 90-degree copy becomes the new base. adjustPhotoRotation returns its
                        // input when allocation fails, so the identity check leaves the count
                        // unchanged in that case. A count of 3 wraps to 0.
                        Bitmap rotated = adjustPhotoRotation(orginBitmap, 90);
                        if (rotated != orginBitmap) {
                            rotationCount ++;
                            rotationCount = rotationCount % 4;
                            orginBitmap = rotated;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                va.start();
                PtagUtils.addPtag("7078.6.5");
            }
        });

    }
    /**
     * 构造函数
     *
     * @param context
     * @param attr
     */
    public MyImageViewMatch(Context context, AttributeSet attr) {
        // Layout constructor: no popup or receiver is created, so a tap shows nothing and no
        // editor broadcast reaches this instance.
        super(context, attr);
        mContext = context;
    }

    /**
     * 调整图片的方向
     *
     * @param bm    原图片
     * @param horizontal  是否水平翻转
     * @param vertical    是否垂直翻转
     */
    Bitmap adjustPhotoMirror(Bitmap bm, boolean horizontal, boolean vertical) {
        // Negative scale factors flip the image about the origin. createBitmap renders into a new
        // bitmap sized to the mapped bounds, so no translation is needed. Returns null if the copy
        // runs out of memory.
        Matrix m = new Matrix();
        if(horizontal)
            m.postScale(-1, 1);     //水平翻转，参数是负数进行翻转
        if(vertical)
            m.postScale(1, -1);     //垂直翻转，参数是负数进行翻转

        Bitmap bitmap = null;
        try{
            bitmap= Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }catch (OutOfMemoryError ex){

        }
        return bitmap;
    }

    /**
     * 调整图片的方向,用于旋转
     *
     * @param bm    原图片
     * @param orientationDegree 旋转角度
     */
    Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {

        // Rotates about the bitmap centre, and createBitmap sizes the result to the rotated
        // bounds: at 45 degrees, a 100x100 bitmap yields about 142x142.
        Matrix m = new Matrix();
        //设置图片旋转
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);


        // Starts as the input, so an out-of-memory failure returns the original bitmap; callers
        // compare against it to detect that case.
        Bitmap bitmap = bm;
        try{
            bitmap= Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

        }catch (OutOfMemoryError ex){

        }

        return bitmap;


    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Swaps the drawn bitmap without requesting a re-fit, so the current matrix and the cached
        // bitmap sizes stay as they are.
        sourceBitmap = bitmap;
        invalidate();
    }

    /**
     * Loads the bitmap for the URL (and resets the rotation base) through initBitmap, then
     * requests a fresh fit on the next draw.
     */
    public void setBitmapUrl(String url){
        this.BitmapUrl = url;
        initBitmap();
        IS_INIT_STATUS = true;
        invalidate();
    }
    public String getBitmapUrl(){
        return BitmapUrl;
    }

    public void setDisplayXY(int[] xy){
        // Copies the first four entries into a new array, so later changes to the caller's array
        // are not seen here; an array shorter than four throws.
        xy_value = new int[4];
        for(int i=0; i<4; i++){
            xy_value[i] = xy[i];
        }
    }
    public int[] getDisplayXY(){
        if(xy_value != null){
            return xy_value;
        }
        return null;
    }


    public void setBitmap2Null(){
        // After recycling, onDraw draws nothing until another bitmap is set.
        if(sourceBitmap!=null  && !sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached only when the bounds change. The fit is redone then because it
        // depends on the view size.
        if (changed){
            width = getWidth();
            height = getHeight();
            IS_INIT_STATUS = true;
        }
    }

    /**
     * 图片的初始化显示和定位
     */
    void initDisply(){

        // Computes a cover fit. If both bitmap sides are at least the view size, the bitmap stays
        // unscaled and is centred by translation. Otherwise it is scaled by the larger of the two
        // ratios, so both sides cover the view. Example: in a 300x400 view, a 200x200 bitmap has
        // ratios 1.5 and 2. The last branch scales it by 2 to 400x400, and center then shifts it
        // left by 50.
        bitmap_width = sourceBitmap.getWidth();
        bitmap_height = sourceBitmap.getHeight();
        matrix.reset();

        if(bitmap_width>=width && bitmap_height>=height){
            matrix.postTranslate(-(bitmap_width-width)/2, -(bitmap_height-height)/2);
            mode = DRAG;
            center(true, true);
        }
        else if((float)width/bitmap_width >= (float)height/bitmap_height){
            matrix.postScale((float)width/bitmap_width, (float)width/bitmap_width);
            // mode is set before center because center applies cover scaling and half-overflow
            // centring only in ZOOM mode; center resets mode to NONE.
            mode = ZOOM;
            center(true, true);

        }
        else{
            matrix.setScale((float)height/bitmap_height, (float)height/bitmap_height);
            mode = ZOOM;
            center(true, true);

        }
        setImageMatrix(matrix);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so second-finger down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 图片拖动
            case MotionEvent.ACTION_DOWN:
                // Tap timing starts here; prev and savedMatrix are fixed so that later moves are
                // relative to this touch.
                startClickTime = System.currentTimeMillis();
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;

            // 多点触摸结束
            case MotionEvent.ACTION_POINTER_UP:
                // When the second finger lifts, the image is snapped. mode becomes NONE, so the
                // remaining finger does not drag until a new down.
                if(event.getPointerCount()==2){
                    midPoint(mid, event);
                }
                center(true,true);
                mode = NONE;
                break;
            // 多点触摸开始
            case MotionEvent.ACTION_POINTER_DOWN:
                is_move = true;
                // A pinch starts only if the fingers are more than 10 px apart; otherwise mode
                // stays DRAG from the first finger.
                dist = spacing(event);
                // 如果连续两点距离大于10，则判定为多点模式
                if (spacing(event) > 10f)
                {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                break;
            case MotionEvent.ACTION_UP:
                endClickTime = System.currentTimeMillis();
                long intertime = endClickTime - startClickTime;
                // 短按且未移动时视为点击，弹出编辑菜单
                if(intertime >45 && intertime <500){
                    if (mode != ZOOM) {
                        if(!is_move ){
                            float mov_x = Math.abs(event.getX() - prev.x);
                            float mov_y = Math.abs(event.getY() - prev.y);
                            if((mov_x < 10) && (mov_y < 10)){
                                prevAbsPos.set(event.getRawX(), event.getRawY());
                                mHandler.postDelayed(mClickRunnable, 100);
                            }
                        }
                    }
                }

                // 如果是多点状态时的重新定位
                if(event.getPointerCount()==2){

                    midPoint(mid, event);
                }

                // On release, the image is snapped back so it leaves no gap at the view edges,
                // unless the last pinch enlarged it.
                center(true,true);

                // 恢复图片状态
                currMatrix.set(matrix);
                mode = NONE;
                is_move = false;
                break;


            case MotionEvent.ACTION_MOVE:
                // 拖动
                if (mode == DRAG)
                {
                    // Each frame is rebuilt from savedMatrix, so the offset equals the total
                    // finger travel since down.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY()
                            - prev.y);
                }
                else if (mode == ZOOM)
                {
                    float newDist = spacing(event);
                    // 两指距离有一定差距才执行缩放
                    if (newDist > 10f)
                    {
                        matrix.set(savedMatrix);
                        // 计算缩放倍率
                        float tScale = newDist / dist;

                        if(tScale>=1.0)
                        {
                            ZOOM_LAGER = true;
                            PtagUtils.addPtag("7078.3.21");
                        }
                        else
                        {
                            ZOOM_LAGER = false;
                            PtagUtils.addPtag("7078.3.2");
                        }
                        matrix.postScale(tScale, tScale, mid.x, mid.y);
                    }
                }
                break;
        }
        // The matrix is pushed to the ImageView after every event so the view redraws; onDraw
        // paints sourceBitmap with the same matrix.
        setImageMatrix(matrix);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Unlike setImageBitmap, this caches the sizes and requests a re-fit; a null bitmap throws.
     */
    public void setbitmap(Bitmap bitmap){
        sourceBitmap = bitmap;
        bitmap_width = bitmap.getWidth();
        bitmap_height = bitmap.getHeight();
        IS_INIT_STATUS = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.unregisterReceiver(mCameraPhotoReceiver);
    }

    /**
     * 最适缩放
     */
    private void minZoom() {
        // Contain scale, applied only when it shrinks the image: in a 300x400 view, a 600x600
        // bitmap gives min(0.5, 0.667) = 0.5.
        minScaleR = Math.min(
                (float) width / (float) bitmap_width, (float) height
                        / (float) bitmap_height);
        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }



    /**
     * 图片的中心定位
     */
    protected void center(boolean horizontal, boolean vertical) {

        // Maps the full bitmap rectangle through a copy of the matrix to get its displayed bounds.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bitmap_width, bitmap_height);
        m.mapRect(rect);



        float height = rect.height();
        float width = rect.width();

        // 缩放后图片小于控件时，放大到铺满控件
        if((height < this.height || width < this.width) && mode ==ZOOM ){

            if(this.width / width >= this.height / height){
                matrix.postScale(this.width / width, this.width / width, mid.x, mid.y);
            }
            else{
                matrix.postScale(this.height / height, this.height / height, mid.x, mid.y);

            }
        }
        else{
            // Snaps one edge per axis. A top edge below the view top moves up; otherwise, a bottom
            // edge above the view bottom moves down. Example: top at 30 gives deltaY of -30.
            float deltaX = 0, deltaY = 0;
            if(vertical){

                if (height < this.height) {
                }



                if(rect.top > 0){
                    deltaY = -rect.top;
                }else if(rect.bottom < this.height){
                    deltaY = this.height - rect.bottom;
                }
            }

            if(horizontal){

                if (width < this.width) {
                }


                if(rect.left > 0){
                    deltaX = -rect.left;
                }else if(rect.right < this.width){
                    deltaX = this.width - rect.right;
                }
            }

            // Subtracting half the overflow centres an oversized image after its left or top edge
            // was pinned: a width of 400 in a 300-wide view shifts it by -50.
            if(mode ==ZOOM){
                if(height>this.height){
                    deltaY = deltaY - (height - this.height)/2;
                }

                if(width>this.width){
                    deltaX = deltaX - (width - this.width)/2;
                }
            }

            // After an enlarging pinch, the snap is skipped once so the zoomed position is kept.
            if(ZOOM_LAGER){
                deltaX = 0;
                deltaY = 0;
                ZOOM_LAGER = false;
            }


            matrix.postTranslate(deltaX, deltaY);
            mode = NONE;

        }
    }
    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setDisplayFrame(boolean isEditable){
        isDisplayFrame = isEditable;
        postInvalidate();
    }

    public boolean getDisplayable(){
        return isDisplayFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        // 是否需要初始化
        if (IS_INIT_STATUS){
            initDisply();
            IS_INIT_STATUS = false;
        }

        // 画图像
        canvas.drawBitmap(sourceBitmap, matrix, null);

        // The frame is drawn as four lines one to two pixels inside the view edges; each stroke is
        // centred on its line.
        if(isDisplayFrame){
            paint.setColor(Color.RED);
            paint.setStrokeWidth(redStrikeBorder);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0,1,getWidth()-1,1,paint);
            canvas.drawLine(1,0,1,getHeight()-1,paint);
            canvas.drawLine(getWidth()-2,0,getWidth()-2,getHeight()-1,paint);
            canvas.drawLine(0,getHeight()-2,getWidth()-1,getHeight()-2,paint);
        }
    }

    /**
     * Does nothing when there is no URL. Otherwise it loads the bitmap from the shared bean and
     * makes it the new rotation base too.
     */
    private void initBitmap(){
        if(BitmapUrl != null){
            if(sourceBitmap != null){
                sourceBitmap = null;
            }
            sourceBitmap = imagesPickedBean.getBigBitmap(BitmapUrl);
            orginBitmap = sourceBitmap;
        }

    }
    /**
     * Uses pointer indexes 0 and 1, so the event must hold at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Each branch acts only when the originalUri extra equals this view's BitmapUrl, so that when
     * several views receive the broadcast, only the matching one reacts.
     */
    class CameraPhotoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replace: records this URL as the edited one, opens the picker and closes the popup.
            if(intent.getAction().equals("com.jd.wxsq.app.ACTION_PHOTO_EDITOR_REPLACE") && BitmapUrl.equals(intent.getStringExtra("originalUri"))){
                //将生成的替换结果保存到imagesPickedBean中供其读取
                imagesPickedBean.edit_photo_replace_Url = BitmapUrl;
                mContext.startActivity(new Intent(mContext, AddMatchingFirstLevelActivity.class));
                popupWindow.dismiss();
            }
            if(intent.getAction().equals("com.jd.wxsq.app.ACTION_PHOTO_EDITOR_SAVE_COMPLETE") && BitmapUrl.equals(intent.getStringExtra("originalUri"))){
                //将生成的替换结果保存到imagesPickedBean中供其读取
                imagesPickedBean.edit_photo_replace_Url = BitmapUrl;
                //经过编辑的图片，认为旋转次数清零
                rotationCount = 0;
                String imagePath = intent.getStringExtra("image");
                imagesPickedBean.addImagesPath(imagePath);
                imagesPickedBean.deleteImagesPath(BitmapUrl);
                if(imagePath.startsWith("file://")){
                    imagePath = imagePath.substring(7);
                }
                Intent intentForActivity = new Intent(mContext, AddMatchingFinishActivity.class);
                intentForActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intentForActivity);
                new Thread(new WaitAddImagesPickedBeanRunnable(imagePath)).start();
            }
            // Edit replace: drops the old path and loads the new local path into this view at
            // once.
            if(intent.getAction().equals("com.jd.wxsq.app.ACTION_EDIT_MATCH_PHOTO_REPLACE") && BitmapUrl.equals(intent.getStringExtra("originalUri"))){
                imagesPickedBean.deleteImagesPath(BitmapUrl);
                String imagePath = intent.getStringExtra("image");
                if(imagePath.startsWith("file://")){
                    imagePath = imagePath.substring(7);
                }
                setBitmapUrl(imagePath);
            }

        }
    }
    /**
     * Wraps setBitmapUrl so that it can be posted to the UI thread.
     */
    private class SetBitmapRunnable implements Runnable{
        private String mImageUrl;
        public SetBitmapRunnable(String imageUri){
            this.mImageUrl = imageUri;
        }
        @Override
        public void run() {
            MyImageViewMatch.this.setBitmapUrl(mImageUrl);
        }
    }
    /**
     * Polls the bean every 300 ms until it reports it is ready to match, then loads the image on
     * the UI thread. An interrupt is only printed, and polling goes on.
     */
    private class WaitAddImagesPickedBeanRunnable implements Runnable{
        private String mImageUrl;
        public WaitAddImagesPickedBeanRunnable(String imageUri){
            this.mImageUrl =imageUri;
        }
        @Override
        public void run() {
            while(!imagesPickedBean.isReadyToMatch()){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            SetBitmapRunnable runnable= new SetBitmapRunnable(mImageUrl);
            ((Activity)mContext).runOnUiThread(runnable);

        }
    }
}
