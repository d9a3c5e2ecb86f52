/*
 * Shows picked images as cells of a collage and lets the user drag one cell's image onto another
 * to swap their URLs. setDate adds one MyImageViewMatch child per image, each with its own display
 * rectangle from a layout bean. On the first layout pass, and again on every draw, each child's
 * rectangle is copied into the xy table, inset by a border and applied to the child.
 * dispatchTouchEvent hit-tests against xy, floats a translucent copy of the pressed image through
 * the WindowManager while a single finger drags, frames the cell under the finger and swaps URLs
 * on lift. setDate must run before layout, because onLayout casts every child and sizes its arrays
 * from the child count.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcollocation.bean.ImagesPickedBean;
import com.jd.wxsq.jzcollocation.bean.MatchImgLayoutBeam;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.List;

public class MyImageRelativelayout extends RelativeLayout {
	

    /**
     * Last touch positions for down, move and up or cancel; the down point decides where the drag
     * overlay first appears.
     */
    float start_click_x, start_click_y, end_click_x, end_click_y, move_click_x,
	move_click_y;
    private ImageView mDragImageView;
    private int layout_width, layout_height;
    /**
     * Row i holds {top, bottom, left, right} of child i, reordered from getDisplayXY's {left, top,
     * right, bottom}; getItemId reads it.
     */
    int xy[][];
    /**
     * Children in child order, so indices match getItemId results and the ids given in setDate.
     */
    View childView[];

  
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private MyImageViewMatch mStartDragItemView = null;
    private MyImageViewMatch mEndDragItemView = null;
    /**
     * Largest overlay size in px; the two offsets below are half of it (80), so the overlay is
     * centred on the finger.
     */
    private int DragImageViewWith=160;
    private int DragImageViewHeight=160;
    private int mPoint2ItemTop = DragImageViewHeight / 2;
    private int mPoint2ItemLeft =DragImageViewWith / 2;
    /**
     * -1 means no cell: a gap, outside the grid, or a cancelled gesture.
     */
    int move_startid=-1;
    int move_endid=-1;
    
    boolean isDrogItem=false;
    
    /**
     * Cell whose frame is currently shown during a drag; reset to 0 after lift.
     */
    int lastFrameDisplay=0;
    private int bgStrikeBorder;
	private int boarddp;
	
	/**
	 * Stays 0 until the first onLayout, so getItemId returns -1 and onDraw draws no cells before
	 * then.
	 */
	private int viewcount=0;
	private Paint paint = new Paint();

	
	MyImageViewMatch [] myImageView;
	
	public MyImageRelativelayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	mWindowManager = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
	
	mContext=context;
	
	// Gap between cells: outer edges are inset by all of it and inner edges by half, so two
	// neighbours together leave one full gap.
	boarddp = ConvertUtil.dip2px(mContext,10);
	bgStrikeBorder = ConvertUtil.dip2px(mContext, 3);

    }
    
    private ImagesPickedBean imagesPickedBean = ImagesPickedBean.getInstance();
    
    /**
     * True once the grid has been laid out; changeData and changeData2Null clear it to force a
     * fresh pass.
     */
    private boolean onLayout=false;

    Context mContext;
    public MyImageRelativelayout(Context context) {
		super(context);
		mWindowManager = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
		mContext=context;
		
		boarddp = ConvertUtil.dip2px(mContext,10);
		bgStrikeBorder = ConvertUtil.dip2px(mContext, 3);
	}

    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Used to spot cells on the right or bottom edge and to clamp the overlay.
	layout_width = this.getMeasuredWidth();
	layout_height = this.getMeasuredHeight();

    }

    
    /**
     * 重写dispatchTouchEvent函数以实时处理触摸事件监听函数
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	
	// Masking drops the pointer index so ACTION_POINTER_DOWN is matched for any finger.
	switch (event.getAction() & MotionEvent.ACTION_MASK) {
	case MotionEvent.ACTION_DOWN:
	
	    start_click_x = event.getX();
	    start_click_y = event.getY();

	    // Uses strict bounds, so a touch in a gap or exactly on an edge gives -1 and no drag can
	    // start.
	    move_startid =getItemId(start_click_x, start_click_y);
	    lastFrameDisplay=move_startid;

	    break;
	case MotionEvent.ACTION_MOVE:
	
	    move_click_x = event.getX();
	    move_click_y = event.getY();
	    
	    move_endid = getItemId(move_click_x, move_click_y);
	    
	    if(!isDrogItem){
	    	
	    	//只处理单点触控的移动事件
	    	if(event.getPointerCount()==1){
	    	
			    // The drag starts once the finger leaves the pressed cell, even into a gap.
			    if (move_startid != -1 && move_endid!=move_startid) {
			    	StartCreateMoveItem(move_startid);
			    	isDrogItem=true;
			    }
	    	}else{
	    		
	    		// A second finger cancels the pending drag for the rest of the gesture.
	    		move_startid=-1;
	    		move_endid=-1;
	    	}
	    }
	    
	    if(isDrogItem){
	    	
	    	onDragItem((int) event.getX(), (int) event.getY());
	    	
	    	// Moves the frame only on entering a different cell; while over a gap the last framed
	    	// cell keeps it.
	    	if(move_endid!=-1&&lastFrameDisplay!=move_endid){
	    		mEndDragItemView = (MyImageViewMatch) this
					.getChildAt(move_endid);
	    	
	    		mEndDragItemView.setDisplayFrame(true);
				
	    		
	    		mEndDragItemView =(MyImageViewMatch) this
						.getChildAt(lastFrameDisplay);
				mEndDragItemView.setDisplayFrame(false);
				
				lastFrameDisplay=move_endid;
		    	
	    	}
	    }
	    
	    break;
	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_UP:
	    end_click_x = event.getX();
	    end_click_y = event.getY();
	    if(isDrogItem){
		    // Hit-tests again at the lift point, since the last move may differ from it.
		    move_endid = getItemId(end_click_x, end_click_y);
	    	
		    // Swaps only when the finger lifts over a different, valid cell. The drag overlay is
		    // removed either way, and on a cancel too.
		    if (event.getAction() == MotionEvent.ACTION_UP && move_startid != -1 && move_endid!=move_startid && move_endid!=-1) {
		    	//交换内容
		    	swapItem(move_startid,move_endid);
		    
		    }
		    //还原
			removeDragImage();
			// Shows the source cell again and clears the frame, whether or not a swap happened.
			isDrogItem=false;
			mStartDragItemView.setVisibility(View.VISIBLE);
			mEndDragItemView = (MyImageViewMatch) this
					.getChildAt(lastFrameDisplay);
			mEndDragItemView.setDisplayFrame(false);
			
			lastFrameDisplay=0;
	    }
	    break;
	case MotionEvent.ACTION_POINTER_DOWN:
		// A second finger during a drag also blocks the swap on lift, because the swap needs
		// move_startid not -1.
		move_startid=-1;
		break;
	}
	// Touches still reach the children through the normal dispatch.
	return super.dispatchTouchEvent(event);
    }
    
    /**
     * Linear scan; the first matching child wins. Example: row {0, 400, 0, 500} contains (250,
     * 100) and returns that index.
     */
    private int getItemId(float x,float y){
    	
    	 for (int i = 0; i < viewcount; i++) {
			    if (xy[i][2] < x && x < xy[i][3]) {
					if (xy[i][0] < y && y < xy[i][1])
					    return i;
			    }
	    }
    	 
    	 return -1;
    }
    
    void StartCreateMoveItem(int itemid){
    	// Hides the source cell so only the floating copy is seen while dragging.
    	mStartDragItemView=(MyImageViewMatch) this.getChildAt(itemid);
		// The overlay starts at the down point, not at the current move point.
		createDragImage(mStartDragItemView.getBitmapUrl(),(int) start_click_x,(int) start_click_y);
		mStartDragItemView.setVisibility(View.INVISIBLE);
    }
    
    void swapItem(int startid,int endid){
    	
    	// Reports a fixed tag through PtagUtils before swapping.
    	PtagUtils.addPtag("7078.3.1");
    	// Only the URLs swap; the views and their rectangles stay put, so xy stays valid.
    	String startUrlString=((MyImageViewMatch)childView[startid]).getBitmapUrl();
    	String endUrlString=((MyImageViewMatch)childView[endid]).getBitmapUrl();
    	
    	((MyImageViewMatch)childView[startid]).setBitmapUrl(endUrlString);
    	((MyImageViewMatch)childView[endid]).setBitmapUrl(startUrlString);
    	invalidate();
    	
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    

    	// Only the first pass after a reset does any work; later passes keep the positions set
    	// here or in onDraw.
    	if(!onLayout){
    	
		// Super places the children by their LayoutParams first; the loop below then overrides
		// those bounds.
		super.onLayout(changed, l, t, r, b);
		
		onLayout=true;
	
		viewcount = this.getChildCount();
		childView = new View[viewcount];
	
	
		 xy = new int[viewcount][4];
		 for (int i = 0; i < viewcount; i++) {
		    this.childView[i] = this.getChildAt(i);
		    int[] xy_pos = ((MyImageViewMatch) this.childView[i])
		    		.getDisplayXY();
	
		    xy[i][0] = xy_pos[1];
		    xy[i][1] = xy_pos[3];
	
		    xy[i][2] = xy_pos[0];
		    xy[i][3] = xy_pos[2];
	
		    // Example with boarddp 30 and cells split at 540 in a 1080 width: the left cell spans
		    // 30 to 525 and the right one starts at 555, a 30 px gap.
		    int mleft=(xy_pos[0] == 0) ? xy_pos[0] + boarddp : xy_pos[0]+boarddp/2;
		    int mtop=(xy_pos[1] == 0) ? xy_pos[1] +boarddp : xy_pos[1]+boarddp/2;
		    int mright=(xy_pos[2] == layout_width) ? xy_pos[2] - boarddp
			    : xy_pos[2]-boarddp/2;
		    int mbootom=(xy_pos[3] == layout_height) ? xy_pos[3] -boarddp
			    : xy_pos[3]-boarddp/2;
	
		    childView[i].layout(mleft, mtop, mright, mbootom);
		    
		 }
    	}
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Light gray 2 px outline around the whole layout.
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

		canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);

		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(bgStrikeBorder);
		
		// Repeats onLayout's refresh on each draw, so xy and child bounds follow the current
		// display rectangles.
		for (int i = 0; i < viewcount; i++) {
		    this.childView[i] = this.getChildAt(i);
		    int[] xy_pos = ((MyImageViewMatch) this.childView[i])
		    		.getDisplayXY();
	
		    xy[i][0] = xy_pos[1];
		    xy[i][1] = xy_pos[3];
	
		    xy[i][2] = xy_pos[0];
		    xy[i][3] = xy_pos[2];
	
		    int mleft=(xy_pos[0] == 0) ? xy_pos[0] + boarddp : xy_pos[0]+boarddp/2;
		    int mtop=(xy_pos[1] == 0) ? xy_pos[1] +boarddp : xy_pos[1]+boarddp/2;
		    int mright=(xy_pos[2] == layout_width) ? xy_pos[2] - boarddp
			    : xy_pos[2]-boarddp/2;
		    int mbootom=(xy_pos[3] == layout_height) ? xy_pos[3] -boarddp
			    : xy_pos[3]-boarddp/2;
	
		    childView[i].layout(mleft, mtop, mright, mbootom);
		    
		    // Gray cell background under each child, drawn in the inset rectangle.
		    canvas.drawRect(mleft, mtop, mright-1, mbootom-1, paint);
		    
		 }
		}
    
    @SuppressWarnings("deprecation")
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
        	// At most one overlay exists; a call while one is showing does nothing.
        	if(mDragImageView==null){
		        mWindowLayoutParams = new WindowManager.LayoutParams();
		        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		        mWindowLayoutParams.x = downX - mPoint2ItemLeft;
		        mWindowLayoutParams.y = downY - mPoint2ItemTop;
		        // 55% opaque and not touchable, so touches keep coming to this layout instead of
		        // the overlay.
		        mWindowLayoutParams.alpha = 0.55f; // 透明度
		        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        mWindowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		        mWindowLayoutParams.flags|= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		        mDragImageView = new ImageView(getContext());
		        mDragImageView.setImageBitmap(bitmap);
		        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	        }
        	
        }
    @SuppressWarnings("deprecation")
	private void createDragImage(String imgagUrl, int downX, int downY) {
        	if(mDragImageView==null){
		        mWindowLayoutParams = new WindowManager.LayoutParams();
		        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		        mWindowLayoutParams.x = downX - mPoint2ItemLeft;
		        mWindowLayoutParams.y = downY - mPoint2ItemTop;
		        mWindowLayoutParams.alpha = 0.55f; // 透明度
		        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        mWindowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		        mWindowLayoutParams.flags|= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		        mDragImageView = new ImageView(getContext());
		        // Scales the small bitmap to fit within 160 by 160, keeping its aspect ratio.
		        mDragImageView.setAdjustViewBounds(true);
		        mDragImageView.setMaxHeight(DragImageViewHeight);
	            mDragImageView.setMaxWidth(DragImageViewWith);
		        mDragImageView.setImageBitmap(imagesPickedBean.getSmallBitmap(imgagUrl));
		        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	        }
        	
        }
    /**
     * Example for x: moveX 300 gives 220; below 80 gives 0; beyond the layout width gives width
     * minus 80. For y, moveY 300 in the middle band gives 380.
     */
    private void onDragItem(int moveX, int moveY) {

        // 让拖动的图片跟随手指移动，并限制在布局范围内
            if(moveX<mPoint2ItemLeft){
            	mWindowLayoutParams.x=0;
            }else if(moveX>layout_width){
            	 mWindowLayoutParams.x=layout_width-mPoint2ItemLeft;
            }else{
            	mWindowLayoutParams.x=moveX - mPoint2ItemLeft;
            }
            
            if(moveY<mPoint2ItemTop){
            	mWindowLayoutParams.y=DragImageViewHeight-10;
            }else if(moveY>layout_height-mPoint2ItemTop){	
            	mWindowLayoutParams.y=layout_height-mPoint2ItemTop/2;
            }else{
            	  mWindowLayoutParams.y =mPoint2ItemTop+moveY;
            }
            // Needs mWindowLayoutParams and the overlay made by createDragImage, so it runs only
            // while isDrogItem is true.
            mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
     
    }
    private void removeDragImage(){
      // The null check makes repeat calls harmless, for example after a cancel.
      if (mDragImageView != null) {
      	mWindowManager.removeView(mDragImageView);
      	mDragImageView = null;
          }
      
    }
    
    /**
     * 设置布局图根据匹配的图片，并按照布局信息重新排版
     * @param container 容器
     * @param itemCount  图片个数
     * @param itemSrc   图片资源
     * @param mNewImgLayoutBeam  布局信息
     */
    public void setDate(MyImageRelativelayout container,int itemCount, List<String> itemSrc,
    		MatchImgLayoutBeam mNewImgLayoutBeam) {
    	
    	// changeData and changeData2Null index this array, so setDate must run first.
    	myImageView=new MyImageViewMatch[itemCount];
    	
    	
    	for (int i = 0; i < itemCount; i++) {
    	
    	    myImageView[i] = new MyImageViewMatch(mContext);
    	   
    	    int[] xy = mNewImgLayoutBeam.getImageLayoutXYvalue(i);
    	    myImageView[i].setDisplayXY(xy);
    	    myImageView[i].setBitmapUrl(itemSrc.get(i));
    	    
    	    // Every child gets the bean's display size; onLayout later replaces these bounds with
    	    // the inset rectangle.
    	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
    			mNewImgLayoutBeam.getDisplayScreemWidth(),
    			mNewImgLayoutBeam.getDisplayScreemHeight());
    	   
    	    myImageView[i].setId(i);
    	    myImageView[i].setLayoutParams(lp);
    	    container.addView(myImageView[i]);
    	}
    }
    
    
    private boolean intercptSubViewTouch=false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// When set, this layout keeps all touches from its children; drag handling in
		// dispatchTouchEvent runs either way.
		return intercptSubViewTouch?true:super.onInterceptTouchEvent(ev);
	}
	
	
	
/**
 * 
 * 设置新的布局的时候，更新
 * @param mMatchImgLayoutBeam
 */
    public void changeData( MatchImgLayoutBeam mMatchImgLayoutBeam) {
    	
 
    	// The bean's item count must not exceed the number of views made in setDate.
    	for (int i = 0; i < mMatchImgLayoutBeam.getImageItemCount(); i++) {
    	
    	    int[] xy = mMatchImgLayoutBeam.getImageLayoutXYvalue(i);
    	    myImageView[i].setDisplayXY(xy);
    	  
    	}

    	// Clearing the flag lets the next layout pass rebuild the xy table from the new
    	// rectangles.
    	this.onLayout=false;
    }

    /**
     * 用来释放图片内存
     * @param mMatchImgLayoutBeam 
     */
  public void changeData2Null( MatchImgLayoutBeam mMatchImgLayoutBeam) {
	    	
	    	for (int i = 0; i < mMatchImgLayoutBeam.getImageItemCount(); i++) {
	    	 
	    	   // Releases each cell's bitmap; the layout is redone on the next pass.
	    	   myImageView[i].setBitmap2Null();
	    	   
	    	}

	    	this.onLayout=false;
	    }

    
    
    public void setInterceptSubViewTouch(boolean inercept){
    	
    	intercptSubViewTouch=inercept;
    }

}
