/*
 * A grid of image cells that the user rearranges by dragging one cell onto another, which swaps
 * their image URLs. setDate creates one MyImageViewMatch child per cell, each carrying its own
 * display rectangle. onLayout and onDraw inset those rectangles into child bounds and cache the
 * raw rectangles in xy for hit testing. dispatchTouchEvent follows each gesture: it floats a
 * translucent copy of the picked image in a WindowManager overlay, moves a highlight frame to the
 * cell under the finger, and calls swapItem on release. changeData must be called before a new
 * layout pass picks up new rectangles.
 */
package com.jd.wxsq.app.view;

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

import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.bean.MatchImgLayoutBeam;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.PtagUtils;

import java.util.List;

public class MyImageRelativelayout extends RelativeLayout {
	Context mContext;
	
	private ImageView mDragImageView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;
	private MyImageViewMatch mStartDragItemView = null;
	
	private MyImageViewMatch mEndDragItemView = null;
	
	private int DragImageViewWith  = 160;
	private int DragImageViewHeight = 160;
	/**
	 * Half the 160 px drag image, so the overlay is centred on the finger rather than hanging from
	 * its top-left corner.
	 */
	private int mPoint2ItemTop = DragImageViewHeight / 2;
	private int mPoint2ItemLeft = DragImageViewWith / 2;
	
	float start_click_x, start_click_y;
	float move_click_x, move_click_y;
	float end_click_x, end_click_y;
	
	/**
	 * Child indexes under the touch point, or -1 when the point is over no cell.
	 */
	int move_startid = -1, move_endid = -1;
	
	boolean isDrogItem = false;
	
	/**
	 * Index of the cell currently showing the highlight frame; it is reset to 0 after a drag, not
	 * -1, so getChildAt always gets a real index.
	 */
	int  lastFrameDisplay = 0;

	MyImageViewMatch myImageView[];
	View[] childView;	
	/**
	 * Per child, the raw display rectangle reordered as top, bottom, left, right; it is filled by
	 * onLayout and refreshed by onDraw.
	 */
	int[][] xy;
	private int viewcount = 0;
	
	private int boarddp = ConvertUtil.dip2px(10);
	private int layout_height,layout_width;
	
	private Paint paint = new Paint();
	private int bgStrikeBorder = ConvertUtil.dip2px(3);
	
	private ImagesPickedBean imagesPickedBean = ImagesPickedBean.getInstance();

	public MyImageRelativelayout(Context context) {
		super(context);
		this.mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.mContext = context;
	}
	
	public MyImageRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		this.mContext = context;
	}	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        layout_width = this.getMeasuredWidth();
        layout_height = this.getMeasuredHeight();

    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// The gesture is only observed here; every event still reaches super at the end, so the
		// children keep getting their touches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {			
			case MotionEvent.ACTION_DOWN:
			{
				
				start_click_x = event.getX();
				start_click_y = event.getY();
				
				move_startid = getItemId(start_click_x,start_click_y);
				
				lastFrameDisplay = move_startid;
				
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				move_click_x = event.getX();
				move_click_y = event.getY();
				
				move_endid = getItemId(move_click_x,move_click_y);
				
				// A drag starts only after a single finger leaves the cell it went down on; a
				// second finger clears both ids, so no drag can start in that gesture.
				if(!isDrogItem){
					if(event.getPointerCount() == 1){
						if((move_startid != -1) && (move_endid != move_startid)){
							StartCreateMoveItem(move_startid);
							isDrogItem = true;
						}					
					}else{
						move_startid = -1;
						move_endid = -1;
					}
				}				
				
				if(isDrogItem){					
					onDragItem((int) event.getX(), (int) event.getY());
					
					// move the highlight frame to the item under the finger
					if((move_endid != -1) && (lastFrameDisplay != move_endid)){
						
						mEndDragItemView = (MyImageViewMatch)getChildAt(move_endid);
						mEndDragItemView.setDisplayFrame(true);
						
						mEndDragItemView = (MyImageViewMatch)getChildAt(lastFrameDisplay);
						mEndDragItemView.setDisplayFrame(false);
						
						lastFrameDisplay = move_endid;
					}

				}
				
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				move_startid = -1;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				if (isDrogItem) {
					removeDragImage();
					isDrogItem = false;
					mStartDragItemView.setVisibility(View.VISIBLE);
					
					mEndDragItemView = (MyImageViewMatch)getChildAt(lastFrameDisplay);
					mEndDragItemView.setDisplayFrame(false);
					lastFrameDisplay = 0;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				
				end_click_x = event.getX();
				end_click_y = event.getY();
				
				if (isDrogItem) {
									
					move_endid = getItemId(end_click_x,end_click_y);
					 
					// Dropping on the same cell or outside every cell leaves the images unchanged;
					// the overlay is removed either way.
					if( (move_startid != -1) && (move_endid != move_startid) && (move_endid != -1)){
						swapItem(move_startid,move_endid);
					}

					removeDragImage();
					isDrogItem = false;					
					mStartDragItemView.setVisibility(View.VISIBLE);					
					
					mEndDragItemView = (MyImageViewMatch)getChildAt(lastFrameDisplay);
					mEndDragItemView.setDisplayFrame(false);
					lastFrameDisplay = 0;
				}
				
			}
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Linear scan with strict comparisons, so a point exactly on a cell edge maps to -1, and where
	 * rectangles overlap the lower index wins.
	 */
	private int getItemId(float click_x,float click_y){
		for(int i =0; i< viewcount; i++){			
			if(	(xy[i][2] < click_x ) && (click_x < xy[i][3]) &&
				(xy[i][0] < click_y ) && (click_y < xy[i][1]) ){
				
				return i;
			}
		}
		return -1;
	}
	
	void StartCreateMoveItem(int id){
		mStartDragItemView = (MyImageViewMatch)getChildAt(id);
		
		String bitmapUrlString = mStartDragItemView.getBitmapUrl();
		
		createDragImage(bitmapUrlString , (int)start_click_x , (int)start_click_y);
		
		mStartDragItemView.setVisibility(View.INVISIBLE);
		

	}
	
	/**
	 * Only the URLs move between the two cells; the views and their rectangles stay where they
	 * are, and invalidate() asks for a redraw.
	 */
	void swapItem(int startid ,int endid){
		PtagUtils.addPtag("7078.3.1", 1);
		
		String srcBitmapUrlString = ((MyImageViewMatch)childView[startid]).getBitmapUrl();
		String desBitmapUrlString = ((MyImageViewMatch)childView[endid]).getBitmapUrl();

		((MyImageViewMatch)childView[startid]).setBitmapUrl(desBitmapUrlString);
		((MyImageViewMatch)childView[endid]).setBitmapUrl(srcBitmapUrlString);
		
		invalidate();
	}
	
	/**
	 * Set after the first layout so later layout passes keep the child bounds already applied;
	 * changeData and changeData2Null clear it.
	 */
	private boolean onLayout = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		if(!onLayout){
			super.onLayout(changed, l, t, r, b);
			onLayout = true;
			viewcount = this.getChildCount();
			childView = new View[viewcount];
			// per child: top, bottom, left, right
			xy = new int[viewcount][4];
			for (int i = 0; i < viewcount; i++) {
				childView[i] = this.getChildAt(i);
				int[] xy_pos = ((MyImageViewMatch) childView[i]).getDisplayXY();
				xy[i][0] = xy_pos[1];
				xy[i][1] = xy_pos[3];
				xy[i][2] = xy_pos[0];
				xy[i][3] = xy_pos[2];
				// Outer edges of the layout get the full boarddp inset and inner edges half, so
				// neighbours end up one full boarddp apart. With boarddp 30 px in a 1080 px wide
				// layout, a cell spanning 0..540 gets left 30 and right 525, and its neighbour
				// from 540 gets left 555: a 30 px gap.
				int left, top, right, bootom;  
				
				if( xy_pos[0] == 0 ){
					left = xy_pos[0] + boarddp;
				}else{
					left = xy_pos[0] + boarddp/2;
				}
				
				if(xy_pos[1] == 0){
					top = xy_pos[1] + boarddp;
				}else{
					top = xy_pos[1] + boarddp/2;
				}
				
				if( xy_pos[2] == layout_width){
					right = xy_pos[2] - boarddp;
				}else{
					right = xy_pos[2] - boarddp/2;
				}
				
				if ( xy_pos[3]== layout_height){
					bootom = xy_pos[3] - boarddp;
				}else{
					bootom = xy_pos[3] - boarddp/2;
				}
				
				// xy keeps the un-inset rectangle, so a touch in the gap still hits the nearest
				// cell.
				childView[i].layout(left , top , right , bootom);
			}			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A thin light-gray outline around the whole layout.
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		canvas.drawRect(0f, 0f, this.getWidth(), this.getHeight(), paint);
		
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(bgStrikeBorder);

		
		// Repeats the inset arithmetic of onLayout so new rectangles are applied on every draw,
		// and paints a gray filled rectangle in each cell's inset bounds. View.draw calls onDraw
		// before the children are drawn, so that fill lies beneath them.
		for(int i=0; i<viewcount; i++){
			
			childView[i] = this.getChildAt(i);
			
			int[] xy_pos = ((MyImageViewMatch) childView[i]).getDisplayXY();
			xy[i][0] = xy_pos[1];
			xy[i][1] = xy_pos[3];
			xy[i][2] = xy_pos[0];
			xy[i][3] = xy_pos[2];
			int left, top, right, bootom;  
			
			if( xy_pos[0] == 0 ){
				left = xy_pos[0] + boarddp;
			}else{
				left = xy_pos[0] + boarddp/2;
			}
			
			if(xy_pos[1] == 0){
				top = xy_pos[1] + boarddp;
			}else{
				top = xy_pos[1] + boarddp/2;
			}
			
			if( xy_pos[2] == layout_width){
				right = xy_pos[2] - boarddp;
			}else{
				right = xy_pos[2] - boarddp/2;
			}
			
			if ( xy_pos[3]== layout_height){
				bootom = xy_pos[3] - boarddp;
			}else{
				bootom = xy_pos[3] - boarddp/2;
			}
			
			childView[i].layout(left , top , right , bootom);

			canvas.drawRect(left, top, right-1 , bootom-1 , paint);
		}
	}
	

	/**
	 * Builds the overlay from a ready bitmap; the String overload below loads a small bitmap by
	 * URL and caps the view at 160 px.
	 */
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		// Only one overlay can exist at a time; removeDragImage nulls the field so the next drag
		// can create it again.
		if(mDragImageView == null){
			mWindowLayoutParams = new WindowManager.LayoutParams();
			mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
			mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mWindowLayoutParams.x = downX - mPoint2ItemLeft;
			mWindowLayoutParams.y = downY - mPoint2ItemTop;

			mWindowLayoutParams.alpha = 0.55f;
			mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			mWindowLayoutParams.flags = 
				  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
				  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			mDragImageView = new ImageView(getContext());
			mDragImageView.setImageBitmap(bitmap);
			mWindowManager.addView(mDragImageView, mWindowLayoutParams);
		}
	}
	
	private void createDragImage(String imgagUrl, int downX, int downY) {
		if(mDragImageView == null){
			mWindowLayoutParams = new WindowManager.LayoutParams();
			mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
			mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mWindowLayoutParams.x = downX - mPoint2ItemLeft;
			mWindowLayoutParams.y = downY - mPoint2ItemTop;

			mWindowLayoutParams.alpha = 0.55f;
			mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			mWindowLayoutParams.flags = 
				  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
				  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			mDragImageView = new ImageView(getContext());
			
			mDragImageView.setMaxHeight(DragImageViewHeight);
			mDragImageView.setMaxWidth(DragImageViewWith);
			mDragImageView.setImageBitmap(imagesPickedBean.getSmallBitmap(imgagUrl));
			
			mWindowManager.addView(mDragImageView, mWindowLayoutParams);
		}
	}

	/**
	 * Keeps the overlay within the layout horizontally: it is pinned at 0 near the left edge and
	 * held at layout_width minus 80 past the right edge. The vertical position follows its own
	 * three-way rule on dragPointY.
	 */
	private void onDragItem(int x, int y) {
		int dragPointX = x;
		int dragPointY = y;
		
		if(dragPointX < mPoint2ItemLeft){
			mWindowLayoutParams.x = 0;
		}else if(dragPointX > layout_width){
			mWindowLayoutParams.x = layout_width - mPoint2ItemLeft;
		}else{
			mWindowLayoutParams.x = dragPointX - mPoint2ItemLeft;
		} 
		        
		if(dragPointY < mPoint2ItemTop){
			mWindowLayoutParams.y =  DragImageViewHeight - 10;
		}else if(dragPointY > layout_height - mPoint2ItemTop){
			mWindowLayoutParams.y = layout_height - mPoint2ItemTop/2;
		}else{
			mWindowLayoutParams.y = dragPointY + mPoint2ItemTop;
		}
		
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
	}

	private void removeDragImage() {
		if (mDragImageView != null) {
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
	}
	
	/**
	 * Child i gets id i and is added in index order, which the drag code relies on when it calls
	 * getChildAt with the hit index. itemSrc must hold at least itemCount URLs.
	 */
	public void setDate(MyImageRelativelayout Mthis, int itemCount, List<String> itemSrc,MatchImgLayoutBeam mNewImgLayoutBeam){


		myImageView = new MyImageViewMatch[itemCount];
			
		for (int i = 0; i < itemCount; i++) {
				
			myImageView[i] = new MyImageViewMatch(mContext);
			int[] xy  = mNewImgLayoutBeam.getImageLayoutXYvalue(i);
				
			myImageView[i].setDisplayXY(xy);
			myImageView[i].setBitmapUrl(itemSrc.get(i));
				
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mNewImgLayoutBeam.getDisplayScreemWidth(),mNewImgLayoutBeam.getDisplayScreemHeight());
			myImageView[i].setId(i);
			myImageView[i].setLayoutParams(lp);
			Mthis.addView(myImageView[i]);
		}
	}
	
	private boolean intercptSubViewTouch = false;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When set, touches go to this layout instead of the cells, while dispatchTouchEvent still
		// follows drags.
		if(intercptSubViewTouch){
			return true;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	/**
	 * Gives each cell its new rectangle and clears the layout flag; the new positions take effect
	 * on the next layout or draw pass.
	 */
	public void changeData(MatchImgLayoutBeam mMatchImgLayoutBeam) {
		for(int i=0; i<mMatchImgLayoutBeam.getImageItemCount(); i++){
			int[] xy = mMatchImgLayoutBeam.getImageLayoutXYvalue(i);
			myImageView[i].setDisplayXY(xy);
		}

		onLayout = false;
	}
	
	/**
	 * Clears each cell's bitmap and forces the next layout to recompute bounds.
	 */
	public void changeData2Null(MatchImgLayoutBeam mMatchImgLayoutBeam) {
		for(int i=0; i<mMatchImgLayoutBeam.getImageItemCount(); i++){
			myImageView[i].setBitmap2Null();
		}
		
		onLayout = false;
	}
	
	public void setInterceptSubViewTouch(boolean inercept){
		intercptSubViewTouch = inercept;
	}
	
}
