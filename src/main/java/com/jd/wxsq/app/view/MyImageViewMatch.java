/*
 * Shows one picked picture inside a view, fits it on first draw, and lets the user drag and
 * pinch-zoom it through a Matrix; a short tap opens a popup to replace, edit or rotate the
 * picture. The bitmap is loaded from a URL through ImagesPickedBean. IS_INIT_STATUS tells onDraw
 * to rebuild the fitting matrix with initDisply before drawing, and it is set whenever the bitmap
 * or the view size changes. onTouchEvent builds matrix from savedMatrix while a gesture runs, and
 * center snaps the image back to the view edges when fingers lift. A broadcast receiver is created
 * by the one-argument constructor and registered again or removed on attach and detach; it swaps
 * in a new picture when a broadcast's originalUri matches the current URL.
 */
package com.jd.wxsq.app.view;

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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jd.wxsq.app.AddMatchingFirstLevelActivity;
import com.jd.wxsq.app.EditPhotoActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ImagesPickedBean;
import com.jd.wxsq.app.utils.ConvertUtil;
import com.jd.wxsq.app.utils.PtagUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class MyImageViewMatch extends ImageView {
	public static String Caller = "MyImageViewMatch";

	private Context mContext;
	// 长按响应时间
	private long dragResponseMS = 3000;
	/**
	 * Current transform, used both by setImageMatrix and by the drawBitmap call in onDraw; touch
	 * moves rebuild it from savedMatrix.
	 */
	Matrix matrix = new Matrix();
	// 在矩阵中保存上一次的缩放比例
	Matrix savedMatrix = new Matrix();
	/**
	 * Snapshot of matrix taken when the last finger lifts.
	 */
	Matrix currMatrix = new Matrix();

	/**
	 * Set while a pinch spreads the fingers (scale >= 1); the next center call uses it to skip its
	 * snap translation once, then clears it.
	 */
	private boolean ZOOM_LAGER = false;

	// 无点击事件
	static final int NONE = 0;
	// 拖动事件
	static final int DRAG = 1;
	// 缩放事件
	static final int ZOOM = 2;
	// 当前触碰事件模式
	int mode = NONE;
	// 起始点坐标和中点坐标
	PointF prev = new PointF();
	PointF mid = new PointF();
	// 初始的两指按下的触点距离
	float dist = 1f;
	/**
	 * Screen coordinates of a tap; the popup opens 100 px up and left of this point.
	 */
	PointF prevAbsPos = new PointF();

	ImagesPickedBean mImagesPickedBean = ImagesPickedBean.getInstance();

	private int redStrikeBorder = ConvertUtil.dip2px(4);
	private boolean onclickpop = false;
	private String BitmapUrl = null;
	private boolean isDisplayFrame = false;
	/**
	 * When true, the next onDraw runs initDisply and clears the flag; layout changes, a new URL,
	 * setbitmap and each rotation frame set it.
	 */
	private boolean IS_INIT_STATUS = false;
	private boolean showPopwindow = false;
	private PopupWindow popupWindow;
	// 当执行ACTION_POINTER_DOWN后（多点触摸），被认为拖动事件
	private boolean is_move = false;
	// 记录图片原始的xy坐标
	int[] xy_value;
	private long startClickTime = 0;
	private long endClickTime = 0;

	private Paint paint = new Paint();
	private int width;
	private int height;
	private int bitmap_width;
	private int bitmap_height;
	/**
	 * Number of quarter turns applied so far, kept in 0..3 and passed to the editor.
	 */
	private int rotationCount = 0;

	private ImagesPickedBean imagesPickedBean = ImagesPickedBean.getInstance();// 图片来源

	/**
	 * Base for the rotation animation: each frame rotates this bitmap, so the frame angles never
	 * stack; it is replaced only when the animation ends.
	 */
	private Bitmap orginBitmap;
	private Bitmap sourceBitmap;

	float[] saveValue = new float[9];
	float[] currValue = new float[9];

	public MyImageViewMatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private Handler mHandler = new Handler();
	/**
	 * Posted 100 ms after a tap is recognised in onTouchEvent.
	 */
	private Runnable mClickRunnable = new Runnable() {
		public void run() {
			PtagUtils.addPtag("7078.3.4", 1);
			popupWindow.showAtLocation(MyImageViewMatch.this,
					Gravity.START | Gravity.TOP,
					(int) prevAbsPos.x - 100, (int) prevAbsPos.y - 100);
		}
	};

	/**
	 * Only this constructor inflates the popup and creates the receiver; the attribute-set
	 * constructor sets up neither.
	 */
	public MyImageViewMatch(Context context) {
		super(context);
		mContext = context;
		View selectPhotoView = View.inflate(mContext,
				R.layout.layout_match_edit_photos, null);
		// 注册广播接收器
		mCameraPhotoReceiver = new CameraPhotoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.jd.wxsq.app.editPhotoFinishMatchingBoardcast");
		intentFilter
				.addAction("com.jd.wxsq.app.editPhotoRplaceMatchingBoardcast");
		mContext.registerReceiver(mCameraPhotoReceiver, intentFilter);
		// Kept so onAttachedToWindow can register again with the same two actions.
		mIntentFilter = intentFilter;
		mReceiverRegistered = true;
		// 选择图片popupwindow
		popupWindow = new PopupWindow(selectPhotoView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);

		selectPhotoView.findViewById(R.id.btn_pick_photo).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AddMatchingFirstLevelActivity.class);
						// Records which picture the newly chosen one will replace.
						imagesPickedBean.replace_Url = BitmapUrl;
						mContext.startActivity(intent);
						popupWindow.dismiss();
						PtagUtils.addPtag("7078.6.3", 1);
					}
				});

		selectPhotoView.findViewById(R.id.btn_edit_photo).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								EditPhotoActivity.class);
						intent.putExtra("caller", Caller);
						intent.putExtra("image", BitmapUrl);
						// Sends the quarter-turn count with the URL, so the editor gets the
						// rotation the user has applied here.
						intent.putExtra("rotationCount", rotationCount);
						intent.putExtra("scene", "replace");
						SysApplication.editPhotoType = "matching_edit";
						mContext.startActivity(intent);
						popupWindow.dismiss();
						PtagUtils.addPtag("7078.6.4", 1);
					}
				});

		selectPhotoView.findViewById(R.id.btn_rotation_photo)
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// 旋转动画
						ValueAnimator rotationmAnimator = ValueAnimator.ofInt(
								0, 90);
						rotationmAnimator
								.setInterpolator(new AccelerateDecelerateInterpolator());
						rotationmAnimator.setDuration(300);
						rotationmAnimator
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(
											ValueAnimator animator) {
										sourceBitmap = adjustPhotoRotation(
												orginBitmap,
												(Integer) animator
														.getAnimatedValue());
										IS_INIT_STATUS = true;
										invalidate();
									}
								});
						rotationmAnimator
								.addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										// adjustPhotoRotation returns its input when allocation
										// fails, so the identity check keeps rotationCount in step
										// with the bitmap; after four successful taps the count
										// wraps from 3 back to 0.
										Bitmap rotated = adjustPhotoRotation(
												orginBitmap, 90);
										if (rotated != orginBitmap) {
											rotationCount += 1;
											rotationCount = rotationCount % 4;
											orginBitmap = rotated;
										}
									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animator animation) {
									}
								});
						rotationmAnimator.start();

						PtagUtils.addPtag("7078.6.5", 1);
					}
				});
	}

	/**
	 * @param bm
	 *            orgBitmap
	 * @param horizontal
	 *            是否水平翻转
	 * @param vertical
	 *            是否垂直翻转
	 * @return 翻转后的图片
	 */
	Bitmap adjustPhotoMirror(Bitmap bm, final boolean horizontal,
			final boolean vertical) {
		// Each flip is a -1 scale on one axis; returns null if creating the flipped copy throws
		// OutOfMemoryError.
		Matrix matrix = new Matrix();
		if (horizontal) {
			matrix.postScale(-1, 1);
		}
		if (vertical) {
			matrix.postScale(1, -1);
		}
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError ex) {
		}
		return bitmap;
	}

	/**
	 * @param bm
	 *            orgBitmap
	 * @param orientationDegree
	 *            旋转角度，可正可负
	 * @return 旋转后的图片
	 */
	Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		Matrix m = new Matrix();
		// Rotates about the bitmap centre; for 90 degrees the result has width and height swapped.
		// On OutOfMemoryError the input bitmap itself is returned.
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
				(float) bm.getHeight() / 2);
		Bitmap bitmap = bm;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), m, true);
		} catch (OutOfMemoryError ex) {
		}
		return bitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Stores the bitmap only for onDraw and leaves IS_INIT_STATUS alone, so the previous fit
		// is kept; ImageView's own drawable is not changed.
		sourceBitmap = bitmap;
		invalidate();
	}

	public void setBitmapUrl(String url) {
		BitmapUrl = url;
		// Loads the picture first, then forces a refit on the next draw.
		initBitmap();
		IS_INIT_STATUS = true;
		invalidate();
	}

	public String getBitmapUrl() {
		return BitmapUrl;
	}

	// 记录图片的显示坐标
	public void setDisplayXY(int[] xy) {
		// Copies the first four entries, so xy must have at least four.
		xy_value = new int[4];
		for (int i = 0; i < 4; i++) {
			xy_value[i] = xy[i];
		}
	}

	public int[] getDisplayXY() {
		return (xy_value != null) ? xy_value : null;
	}

	// 回收内存
	public void setBitmap2Null() {
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* 重新测量MyImageView的宽和高 */
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * 当控件的尺寸、位置发生改变时，该方法就会被回调 layout()
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);
		/*
		 * 调用getTop,getLeft,getRight,getBottom,获得当前View相对其父窗体的位置 调用getWidth()
		 * ,getHeight(), 获得当前视图的大小
		 */
		// 当改变了位图的值后使用该方法才能重绘，
		// 先要执行changed，后绘制位图，否则绘制的是上一张位图
		// 获得当前View的大小
		if (changed) {
			// The view size is read only here; initDisply and center compare against these fields.
			width = getWidth();
			height = getHeight();
			IS_INIT_STATUS = true;
		}
	}

	/**
	 * 图片在 ivPic初始化
	 */
	void initDisply() {
		bitmap_width = sourceBitmap.getWidth();
		bitmap_height = sourceBitmap.getHeight();

		matrix.reset();
		// The three cases all make the image cover the view. A 400x300 view with an 800x600 bitmap
		// is only shifted by (-200,-150). A 200x100 bitmap gives width ratio 2 and height ratio 3,
		// so the third case scales by 3 to 600x300; center then removes half the 200 px overflow
		// to centre it.
		if ((bitmap_width >= width) && (bitmap_height >= height)) {
			// 1.图片长和宽都大于显示区域
			matrix.postTranslate(-(bitmap_width - width) / 2,
					-(bitmap_height - height) / 2); // 使图片居中
			// DRAG keeps center from adding the half-overflow offset, because the translation
			// above already centres the image.
			mode = DRAG;
			center(true, true);
		} else if ((float) width / bitmap_width >= (float) height / bitmap_height) { // 2.按宽度比例缩放
			matrix.postScale((float) width / bitmap_width, (float) width
					/ bitmap_width);
			mode = ZOOM;
			center(true, true);
		} else {// 3.按高度比例缩放
			// setScale right after reset gives the same result as postScale.
			matrix.setScale((float) height / bitmap_height, (float) height
					/ bitmap_height);
			mode = ZOOM;
			center(true, true);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Down point and matrix are saved so each move can be measured from the start of the
			// drag.
			startClickTime = System.currentTimeMillis();
			savedMatrix.set(matrix);
			prev.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:

			// view上的单击事件

			endClickTime = System.currentTimeMillis();
			long intertime = (endClickTime - startClickTime);
			// A tap must last 45 to 500 ms and move less than 10 px on each axis; a 200 ms press
			// that moves 3 px opens the popup 100 ms later. is_move rules out any gesture that
			// used a second finger.
			if ((intertime > 45) && (intertime < 500) && mode != ZOOM
					&& !is_move) {
				if (Math.abs(event.getX() - prev.x) < 10
						&& Math.abs(event.getY() - prev.y) < 10)// 单击事件判定
				{
					prevAbsPos.set(event.getRawX(), event.getRawY());
					mHandler.postDelayed(mClickRunnable, 100);
				}
			}
			// The midpoint is refreshed only while two pointers are still reported; center scales
			// around mid.
			if (event.getPointerCount() == 2) {
				midPoint(mid, event);
			}
			// 边界检查
			center(true, true);
			currMatrix.set(matrix);
			mode = NONE;
			is_move = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerCount() == 2) {
				midPoint(mid, event);
			}
			// 边界检查
			center(true, true);
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// is_move outlives the mode reset at ACTION_POINTER_UP, so lifting the last finger
			// after a pinch is not taken as a tap.
			is_move = true;
			// Baseline distance for the pinch ratio: fingers that start 200 px apart and reach 300
			// px give a scale of 1.5 about mid.
			dist = spacing(event);
			// 如果连续两点距离大于10，则判定为多点模式
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG)// 若为DRAG模式
			{
				// The matrix is rebuilt from savedMatrix plus the total offset from the down
				// point, so offsets are not added up per event.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - prev.x, event.getY()
						- prev.y);
			} else if (mode == ZOOM) { // 若为ZOOM模式
				float newDist = spacing(event);
				// Spacing of 10 px or less is skipped, which keeps the ratio from jumping when the
				// fingers nearly touch.
				if (newDist > 10f) {
					// The scale is applied to the saved matrix, so each move sets the total scale
					// rather than compounding it.
					matrix.set(savedMatrix);
					float tScale = newDist / dist;
					if (tScale >= 1) {
						ZOOM_LAGER = true;
						PtagUtils.addPtag("7078.3.21", 1);
					} else {
						ZOOM_LAGER = false;
						PtagUtils.addPtag("7078.3.2", 1);
					}
					matrix.postScale(tScale, tScale, mid.x, mid.y);// 设置缩放比例
				}
			}
			break;
		}
		// Applied after every event; returning true keeps the whole gesture in this view.
		setImageMatrix(matrix); // 设置ImageView图片变换矩阵
		return true;
	}

	/**
	 * 设置显示的位图
	 * 
	 * @param bitmap
	 */
	public void setbitmap(Bitmap bitmap) {
		// There is no invalidate here; the refit waits for the next draw.
		sourceBitmap = bitmap;
		bitmap_width = bitmap.getWidth();
		bitmap_height = bitmap.getHeight();
		IS_INIT_STATUS = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 仅通过单参数构造方法创建时才注册了广播接收器
		if (mCameraPhotoReceiver != null && mReceiverRegistered) {
			mContext.unregisterReceiver(mCameraPhotoReceiver);
			mReceiverRegistered = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The receiver is registered again only if a detach removed it.
		if (mCameraPhotoReceiver != null && !mReceiverRegistered) {
			mContext.registerReceiver(mCameraPhotoReceiver, mIntentFilter);
			mReceiverRegistered = true;
		}
	}

	static final float MAX_SCALE = 6.0f; // 最大放大倍数
	float minScaleR;

	private void minZoom() {
		minScaleR = Math.min((float) width / (float) bitmap_width,
				(float) height / (float) bitmap_height);
		if (minScaleR < 1.0) {
			matrix.postScale(minScaleR, minScaleR);
		}
	}

	/**
	 * 控制图片的显示大小
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Matrix m = new Matrix();
		m.set(matrix);
		// Maps the untransformed bitmap bounds through a copy of matrix to find where the image
		// lies now.
		RectF rect = new RectF(0, 0, bitmap_width, bitmap_height);
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		// In ZOOM mode an image smaller than the view on either axis is scaled about mid by the
		// larger view-to-image ratio, so it covers the view again; mode stays ZOOM in this branch.
		if ((height < this.height || width < this.width) && mode == ZOOM) {
			// 缩放后小于显示区域，则放大至填满
			if (this.width / width >= this.height / height) {
				matrix.postScale(this.width / width, this.width / width,
						mid.x, mid.y);

			} else {
				matrix.postScale(this.height / height, this.height / height,
						mid.x, mid.y);

			}
		} else {
			float deltaX = 0, deltaY = 0;
			if (vertical) {
				// 上方留空则往上移，下方留空则往下移
				int screenH = this.height;
				if (height < screenH) {
				}
				// A gap at the top moves the image up and a gap at the bottom moves it down; the
				// same rule applies to left and right below.
				if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < screenH) {
					deltaY = this.height - rect.bottom;
				}
			}

			if (horizontal) {
				int screenW = this.width;
				if (width < screenW) {
				}
				if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < screenW) {
					deltaX = this.width - rect.right;
				}
			}

			// In ZOOM mode half of any overflow is also removed, which centres an image larger
			// than the view: a width of 1200 in a 400 view gives deltaX -400.
			if (mode == ZOOM) {
				if (height > this.height) {
					deltaY -= ((height - this.height) / 2);
				}
				if (width > this.width) {
					deltaX -= ((width - this.width) / 2);
				}
			}

			// After a spreading pinch the image stays where the user put it.
			if (ZOOM_LAGER) {
				ZOOM_LAGER = false;
				deltaX = 0;
				deltaY = 0;
			}
			matrix.postTranslate(deltaX, deltaY);
			mode = NONE;
		}
	}

	/**
	 * 设置是否显示红色边框
	 * 
	 * @param isEditable
	 *            true 显示
	 */
	public void setDisplayFrame(boolean isEditable) {
		isDisplayFrame = isEditable;
		// postInvalidate can also be called off the UI thread.
		postInvalidate();
	}

	/**
	 * 返回是否被选中
	 * 
	 * @return true 被选中显示框
	 */
	public boolean getDisplayable() {
		return isDisplayFrame;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn while the bitmap is missing or recycled. The fit is computed here
		// because width and height are known only after layout.
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			if (IS_INIT_STATUS) {
				initDisply();
				IS_INIT_STATUS = false;
			}
			canvas.drawBitmap(sourceBitmap, matrix, null);
			if (isDisplayFrame) {
				// Four lines inset by 1 to 2 px draw the frame; each stroke is centred on its
				// line, so part of its width lies inside the view.
				paint.setColor(Color.RED);
				paint.setStrokeWidth(redStrikeBorder);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(0, 1, getWidth() - 1, 1, paint);
				canvas.drawLine(1, 0, 1, getHeight() - 1, paint);
				canvas.drawLine(getWidth() - 2, 0, getWidth() - 2,
						getHeight() - 1, paint);
				canvas.drawLine(0, getHeight() - 2, getWidth() - 1,
						getHeight() - 2, paint);
			}
		}

	}

	/**
	 * 初始化图片，将其显示出来
	 * 
	 */
	private void initBitmap() {
		// A null URL leaves the current bitmap as it is; a loaded bitmap also becomes the base for
		// rotation.
		if (BitmapUrl != null) {
			if (sourceBitmap != null) {
				sourceBitmap = null;
			}
			sourceBitmap = imagesPickedBean.getBigBitmap(BitmapUrl);
			orginBitmap = sourceBitmap;
		}
	}

	// 计算两个触碰点之间的距离
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1 only, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// 计算两个触碰点的中点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	CameraPhotoReceiver mCameraPhotoReceiver;
	private IntentFilter mIntentFilter;
	private boolean mReceiverRegistered = false;

	class CameraPhotoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().toString()
					.equals("com.jd.wxsq.app.editPhotoFinishMatchingBoardcast")
					&& BitmapUrl.equals(intent.getStringExtra("originalUri"))) {
				imagesPickedBean.deleteImagesPath(BitmapUrl);
				String imagePath = intent.getStringExtra("image");
				if (imagePath.startsWith("file://"))
					imagePath = imagePath.substring("file://".length());
				setBitmapUrl(imagePath);
			}

			if (intent.getAction().toString()
					.equals("com.jd.wxsq.app.editPhotoRplaceMatchingBoardcast")
					&& BitmapUrl.equals(intent.getStringExtra("originalUri"))) {
				imagesPickedBean.deleteImagesPath(BitmapUrl);
				String imagePath = intent.getStringExtra("image");
				if (imagePath.startsWith("file://"))
					imagePath = imagePath.substring("file://".length());
				setBitmapUrl(imagePath);
			}

		}
	}
}
