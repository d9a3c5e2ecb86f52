/*
 * Crops an image into a square avatar. The activity reads a uri from saved state or the launching
 * intent and finishes if it is empty; otherwise AvatarView decodes the image off the UI thread.
 * The user drags and pinches the picture behind a fixed square cut box. Save renders the boxed
 * region into a 500x500 bitmap written back to the same uri, then returns that uri as the result.
 * The touch listener writes the pan and zoom fields, and every onDraw refits, zooms and clamps the
 * picture from them.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.LogUtils;

public class EditAvatarActivity extends JzBaseActivity {
	
    /**
     * The same uri is both the source image and the destination of the cropped result.
     */
    private String mUri;
    private OnCancelClickListener mOnCancelClickListener = new OnCancelClickListener();
    private OnSaveClickListener mOnSaveClickListener = new OnSaveClickListener();
    
    // ====================================================================================================
    // Override Method
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);
        
    	transparentStatusBar(R.id.status_bar);
    	setStatusBarDarkMode(false);    	
        
    	View cancel = findViewById(R.id.activity_edit_avatar_cancel);
    	cancel.setOnClickListener(mOnCancelClickListener);
    	
        View save = findViewById(R.id.activity_edit_avatar_save);
        save.setOnClickListener(mOnSaveClickListener);    	

        AvatarView avatarView = (AvatarView)findViewById(R.id.activity_edit_avatar_avatarview);
        // The listener is a public field of the view, so it is attached here; without it the view
        // gets no drag or pinch input.
        avatarView.setOnTouchListener(avatarView.mAvatarViewOnTouchListener); 
       
        // Saved state takes priority so a recreated activity keeps the uri it was started with.
        if (savedInstanceState != null) {
        	mUri = savedInstanceState.getString("uri");
        } else {
        	mUri = getIntent().getStringExtra("uri");
        }
        // Finishing here means the view never starts a load task.
        if (mUri == null || mUri.equals("")) {
        	finish();
        	return;
        }
        avatarView.load(mUri);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("uri", mUri);    
        super.onSaveInstanceState(outState);
    }
    
    // ====================================================================================================
    // Private Class
    
	private class OnCancelClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	private class OnSaveClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
	        AvatarView avatarView = (AvatarView)findViewById(R.id.activity_edit_avatar_avatarview);
	        // save runs on the UI thread before the result is set; if no bitmap has loaded yet it
	        // does nothing, and RESULT_OK is still returned with the uri.
	        avatarView.save(mUri);
			
            Intent intent = new Intent();
            intent.putExtra("uri", mUri);
            setResult(RESULT_OK, intent);
            
			finish();
		}
	}
	
    public static class AvatarView extends View {
    	
    	/**
    	 * Blocks a second load task while one is pending; it is cleared in load(Bitmap).
    	 */
    	private boolean mLoading = false;
    	private Paint mPaint = new Paint();
    	private Bitmap mBitmap = null;
    	/**
    	 * Reused by drawPicture for the whole bitmap and by save for the cropped region.
    	 */
    	private Rect mSrc = new Rect();
        /**
         * mCutBoxF is the square crop area in view coordinates; mDstF is where the whole bitmap is
         * drawn in the same coordinates.
         */
        private RectF mCutBoxF = new RectF();
    	private RectF mDstF = new RectF();
    	private RectF mTmpF = new RectF();
        private RectF mLeftCoverF = new RectF();
        private RectF mTopCoverF = new RectF();
        private RectF mRightCoverF = new RectF();
        private RectF mBottomCoverF = new RectF();
        private int mViewWidth = 0;
        private int mViewHeight = 0;
        private int mRadius = 0;
        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG = 1;
        private static final int MODE_SCALE = 2;
        private int mMode = MODE_NONE;
        /**
         * Accumulated pan offset, clamped in adjustPicture so the picture always covers the box.
         */
        private float deltaX = 0f, deltaY = 0f;
        /**
         * scaleBase is the zoom from finished pinches and scaleFactor the live ratio of the
         * current pinch; the applied zoom is their product.
         */
        private float scaleBase = 1f, scaleFactor = 1f;
        public AvatarViewOnTouchListener mAvatarViewOnTouchListener = new AvatarViewOnTouchListener();
    	
        public AvatarView(Context context) {
			super(context);

	        // Only this constructor enables anti-aliasing; the other two leave the paint at its
	        // defaults.
	        mPaint.setAntiAlias(true);
		}

		public AvatarView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}
		
		private void commitScale() {
			// Folds the pinch into the base so the next pinch starts from the current zoom, e.g.
			// base 1.5 and factor 2 become base 3 and factor 1.
			scaleBase *= scaleFactor;
			scaleFactor = 1f;
		}

		private void resetScale() {
			scaleBase = 1f;
			scaleFactor = 1f;
		}

		@Override
    	protected void onDraw(Canvas canvas) {	

			super.onDraw(canvas);
			
			canvas.drawColor(0xff000000);

	    	// The box must be recomputed first because fitting and clamping the picture measure
	    	// against it; the covers are drawn after the picture so they shade it.
	    	adjustCutBox();			
	    	adjustPicture();			
			
	    	drawPicture(canvas);			
	    	drawCutBox(canvas);	
    	}
		
		private void adjustCutBox() {

	    	mViewWidth = this.getWidth();
	    	mViewHeight = this.getHeight();

	    	// The radius is half the shorter side minus a 15dp margin; on a 1080x1920 view at
	    	// density 3 it is 540-45=495, giving a box 90..990 wide and 465..1455 tall.
	    	mRadius = (mViewWidth < mViewHeight ? mViewWidth : mViewHeight) / 2 - ConvertUtil.dp2px(getContext(), 15);
	    	mCutBoxF.set(mViewWidth / 2 - mRadius, mViewHeight / 2 - mRadius, 
	    				 mViewWidth / 2 + mRadius, mViewHeight / 2 + mRadius);
		}

		private void adjustPicture() {
			if (mBitmap == null) {
				return;
			}
			
			float w = mBitmap.getWidth();
			float h = mBitmap.getHeight();
			float factor;
			// Fits the shorter bitmap side to the box; a 1000x2000 bitmap in a 990px box gets
			// factor about 1.01, so it is drawn 990 wide and 1980 tall, centred.
			if (w <= h) {
				factor = w / mCutBoxF.width();
				h = h / factor;
				mDstF.set(mCutBoxF.left, mCutBoxF.centerY() - h / 2f, 
						  mCutBoxF.right, mCutBoxF.centerY() + h / 2f);
			} else {
				factor = h / mCutBoxF.height();
				w = w / factor;
				mDstF.set(mCutBoxF.centerX() - w / 2f, mCutBoxF.top, 
						  mCutBoxF.centerX() + w / 2f, mCutBoxF.bottom);
			}
						
			// Zoom is applied about the box centre, not the touch point.
			if (scaleBase != 1f || scaleFactor != 1f) { // 放大缩小
				mDstF.left = mCutBoxF.centerX() - (mCutBoxF.centerX() - mDstF.left) * scaleBase * scaleFactor;
				mDstF.right = mCutBoxF.centerX() + (mDstF.right - mCutBoxF.centerX()) * scaleBase * scaleFactor;
				mDstF.top = mCutBoxF.centerY() - (mCutBoxF.centerY() - mDstF.top) * scaleBase * scaleFactor;
				mDstF.bottom = mCutBoxF.centerY() + (mDstF.bottom - mCutBoxF.centerY()) * scaleBase * scaleFactor;
			}			
			
			// If zooming out leaves the picture smaller than the box, both scale values reset and
			// the plain fit is recomputed, discarding the pinch in progress.
			if (mDstF.width() < mCutBoxF.width() || mDstF.height() < mCutBoxF.height()) { // 复位
				resetScale();
				
				w = mBitmap.getWidth();
				h = mBitmap.getHeight();
				if (w <= h) {
					factor = w / mCutBoxF.width();
					h = h / factor;
					mDstF.set(mCutBoxF.left, mCutBoxF.centerY() - h / 2f, 
							  mCutBoxF.right, mCutBoxF.centerY() + h / 2f);
				} else {
					factor = h / mCutBoxF.height();
					w = w / factor;
					mDstF.set(mCutBoxF.centerX() - w / 2f, mCutBoxF.top, 
								 mCutBoxF.centerX() + w / 2f, mCutBoxF.bottom);
				}
			}

			// The offset is tested on a copy and the deltas are corrected in place, so they stay
			// clamped for later drags and no gap shows between picture and box edges.
			mTmpF.set(mDstF);
			mTmpF.offset(deltaX, deltaY);
			if (mTmpF.left > mCutBoxF.left) {
				deltaX -= mTmpF.left - mCutBoxF.left;
			}
			if (mTmpF.top > mCutBoxF.top) {
				deltaY -= mTmpF.top - mCutBoxF.top;
			}
			if (mTmpF.right < mCutBoxF.right) {
				deltaX += mCutBoxF.right - mTmpF.right;
			}
			if (mTmpF.bottom < mCutBoxF.bottom) {
				deltaY += mCutBoxF.bottom - mTmpF.bottom;
			}
			mDstF.offset(deltaX, deltaY);
		}
		
		private void drawPicture(Canvas canvas) {
			if (mBitmap == null) {
				return;
			}
			
			mSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			canvas.drawBitmap(mBitmap, mSrc, mDstF, null);			
		}

		private void drawCutBox(Canvas canvas) {

	    	mPaint.setColor(getResources().getColor(R.color.black70));
	    	mPaint.setStyle(Paint.Style.FILL);
	    	
	    	// The side covers span only the box height while the top and bottom covers span the
	    	// full width, so together they tile the area outside the box.
	    	mLeftCoverF.set(0, mCutBoxF.top, mCutBoxF.left, mCutBoxF.bottom); 
	    	canvas.drawRect(mLeftCoverF, mPaint);
	    	
	    	mTopCoverF.set(0, 0, mViewWidth, mCutBoxF.top);
			canvas.drawRect(mTopCoverF, mPaint);
			
			mRightCoverF.set(mCutBoxF.right, mCutBoxF.top, mViewWidth, mCutBoxF.bottom);
			canvas.drawRect(mRightCoverF, mPaint);
			
			mBottomCoverF.set(0, mCutBoxF.bottom, mViewWidth, mViewHeight);
			canvas.drawRect(mBottomCoverF, mPaint);

	    	// A 1px white outline marks the box.
	    	mPaint.setColor(0xffffffff);
			mPaint.setStyle(Paint.Style.STROKE);				
			mPaint.setStrokeWidth(1f);
			canvas.drawRect(mCutBoxF, mPaint);			
		}

		public void load(String uri) { // 从uri里加载图片

			// Calls made while a load is pending are ignored.
			if (!mLoading) {
				mLoading = true;
				new AsyncLoadImageTask().execute(uri);
			}
        }

		public void load(Bitmap bitmap) { // loadbitmap
			if (bitmap == null) {
				return;
			}
			
			// The previous bitmap is recycled before it is replaced.
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			mBitmap = bitmap;
    		invalidate();
    		
    		mLoading = false;
        }
		
		public void save(String uri) { // 将截取好的图存到uri中
			if (mBitmap == null) {
				return;
			}
			
			// The output is 500x500 whatever the on-screen box size.
			Rect dst = new Rect(0, 0, 500, 500);			
			Bitmap bmp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			
			// The view-to-bitmap ratio is taken from width alone, since mDstF keeps the bitmap's
			// aspect ratio; with a 1000px bitmap drawn 1980 wide and the box 400px right of
			// mDstF.left, mSrc.left is 202.
			float scale = mBitmap.getWidth() / mDstF.width();
			mSrc.left = (int)((mCutBoxF.left - mDstF.left) * scale);
			mSrc.top = (int)((mCutBoxF.top - mDstF.top) * scale);
			mSrc.right = (int)((mCutBoxF.right - mDstF.left) * scale);
			mSrc.bottom = (int)((mCutBoxF.bottom - mDstF.top) * scale);
			
			canvas.drawBitmap(mBitmap, mSrc, dst, null);
			ImageUtils.saveImageView(bmp, uri);
			bmp.recycle();			
		}
        
        @Override
        protected void onDetachedFromWindow() {
                // The isRecycled check avoids recycling a bitmap twice.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                        mBitmap.recycle();
                }
                super.onDetachedFromWindow();
        }
		
        private class AvatarViewOnTouchListener implements OnTouchListener {
        	
        	private float posX, posY;
        	private float distance;
        	
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean handled = true;
		        // Pointer down and up events carry index bits, so they match none of the unmasked
		        // cases and reach the masked switch below.
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
				        LogUtils.e("#AvatarView# ACTION_DOWN[" + event.getActionIndex() + "] " 
									+ event.getX() + ", " + event.getY());
				        mMode = MODE_DRAG;
				        posX = event.getX();
				        posY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
				        LogUtils.e("#AvatarView# ACTION_UP  [" + event.getActionIndex() + "] " 
										+ event.getX() + ", " + event.getY());
				        // An up event after a pinch falls through the move case into the default
				        // branch and returns false.
				        if (mMode == MODE_DRAG) {
				        	mMode = MODE_NONE;
					        posX = event.getX();
					        posY = event.getY();				        	
				        	invalidate();
				        	break;
				        }
				        // falls through when not dragging
				case MotionEvent.ACTION_MOVE:
				        LogUtils.e("#AvatarView# ACTION_MOVE[" + event.getActionIndex() + "] " 
										+ event.getX() + ", " + event.getY());				        	
				        if (mMode == MODE_DRAG) {
						    deltaX += (event.getX() - posX);
						    deltaY += (event.getY() - posY);
						    posX = event.getX();
						    posY = event.getY();
							invalidate();
							break;
				        }
				        // falls through when not dragging
				default:
			        switch (event.getAction() & MotionEvent.ACTION_MASK) {
			            case MotionEvent.ACTION_POINTER_DOWN:
			                // Only exactly two pointers start scaling, and their distance becomes
			                // the baseline.
			                if (event.getPointerCount() == 2) {
			                    mMode = MODE_SCALE;
			                    distance = getDistance(event);
			                    invalidate();
			                    return true;
			                }
			            	break;
			            case MotionEvent.ACTION_POINTER_UP:
			                // Lifting a finger ends the pinch and sets the mode to none, so the
			                // remaining finger does not drag until a new down event.
			                if (mMode == MODE_SCALE) {
			                    mMode = MODE_NONE;
			                    commitScale();
			                    invalidate();
			                    return true;
			                }
			            	break;
			            case MotionEvent.ACTION_MOVE:
			                if (mMode == MODE_SCALE) {
			                    // A pinch from 200px apart to 300px gives factor 1.5, applied on
			                    // top of scaleBase.
			                    scaleFactor = (getDistance(event) / distance);
			                    invalidate();
			                    return true;
			                }
			            break;
			            default:
			            	break;
			        }
			        handled = false;
			        break;
				}
		        
				return handled;
			}

			private float getDistance(MotionEvent event) {
				// Only pointers 0 and 1 are measured.
				float x = event.getX(0) - event.getX(1);
		        float y = event.getY(0) - event.getY(1);
		        return (float) Math.sqrt(x*x + y*y);
			}
        }
        
        private class AsyncLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        	
    	    @Override
    	    protected Bitmap doInBackground(String... params) {
    	    	String uri = params[0];
    	    	// Decoding runs on a background thread; onPostExecute hands the result to
    	    	// load(Bitmap) on the UI thread.
    	    	return ImageUtils.getLocalBitmap(uri);
    	    }
    	    
    	    @Override
    	    protected void onPostExecute(Bitmap bitmap) {
    	    	load(bitmap);
    	    }
    	}
    }
}
