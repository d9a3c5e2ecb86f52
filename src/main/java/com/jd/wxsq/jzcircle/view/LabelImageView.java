/*
 * Shows one scalable image with optional product labels placed over it at fractional positions,
 * plus an optional photo-count badge in the lower-right corner. The constructor adds the image
 * view as the first child. Labels are collected through addLabel or addLabelView but only become
 * children when displayAllLabel runs, which setImageBitmap triggers. onMeasure sizes the group
 * from the image unless the parent gives an exact size. onLayout then places every child and skips
 * labels until a bitmap is present.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.SelfPhotoFeed;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelImageView extends ViewGroup {
	
	/**
	 * 此类是包含一个ImageView，一个SelectPhoto的说明的LayoutView
	 */
	public FeedScaleImageView mImageView;
	private Context mContext;
	/**
	 * A value of 0, which is also the default when the attribute is absent, selects the square
	 * display type; any other value selects detail.
	 */
	private int mScaleImageType;
	
	/**
	 * Labels are kept in the order they were added; displayAllLabel and clearAllLabel expect them
	 * to sit as one contiguous run of children starting at the first label's index.
	 */
	ArrayList<LabelView> mLabelViewList = new ArrayList<LabelView>();
	private View mCountView;//底部显示图片个数布局

	public LabelImageView(Context context) {
		this(context, null);
	}

	public LabelImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LabelImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageView = new FeedScaleImageView(mContext);
		TypedArray a = context
				.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.LabelImageView,
						defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if(attr == R.styleable.LabelImageView_imageSrc) {
				Drawable drawable = a.getDrawable(attr);
				if(drawable != null) {
					mImageView.setImageDrawable(drawable);
				}
			}else if(attr == R.styleable.LabelImageView_imageLayoutType) {
				mScaleImageType = a.getInt(attr, 0);
			}else if(attr == R.styleable.LabelImageView_imageScaleType) {
				// A value of -1 or anything outside 0 to 4 falls to the default branch and leaves
				// the image view's scale type unchanged.
				int scaleType = a.getInt(attr, -1);
				switch (scaleType) {
				case 0:
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 1:
					mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 2:
					mImageView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 3:
					mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 4:
					mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					break;
				default:
					break;
				}
			}
		}
		a.recycle();
		// The array is released once all values are copied out; initImageView must run after the
		// loop because it depends on mScaleImageType.
		initImageView();
	}

	/**
	 * 初始化ImageView的显示方式
	 */
	private void initImageView() {
		if(mScaleImageType == 0) {
			mImageView.setViewDisplayType(FeedScaleImageView.ViewType.square);
		}else {
			mImageView.setViewDisplayType(FeedScaleImageView.ViewType.detail);
		}
		// Adding the image here makes it the first child, ahead of any labels or the count view.
		addView(mImageView);
	}
	
	/**
	 * 得到ImageView
	 */
	public ImageView getImageView(){
		return mImageView;
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		displayAllLabel();
	}
	
    /** 
     * 说明：设置ImageView的长宽
     * @param imageWidth    图片的长
     * @param imageHeight   图片的宽 
     */  
	public void setImageSize(int imageWidth,int imageHeight) {
		// Both dimensions must be positive; otherwise the image size is left unchanged.
		if(imageWidth > 0 && imageHeight > 0) {
			this.mImageView.setHeight(imageHeight);
	        this.mImageView.setWidth(imageWidth);
		}
	}
	
	/**
	 * 显示所有的商品标签，显示前，先将所有子布局移除
	 */
	public void displayAllLabel() {
		// Old label children are removed first so a repeated call does not add an attached view
		// again, which addView rejects for a view that already has a parent.
		if(mLabelViewList.size() > 0) {
			if(indexOfChild(mLabelViewList.get(0)) != -1) {
				removeViews(indexOfChild(mLabelViewList.get(0)), mLabelViewList.size());
			}
		}
		for (LabelView lv : mLabelViewList) {
			addView(lv);
		}
		// Moving the badge to the end of the child list keeps it drawn above the freshly added
		// labels.
		if(mCountView != null) {
			mCountView.bringToFront();
		}
	}

	/**
	 * 在详情中替换标签的显示时间为个数显示
	 * @param selfPhotoCount
	 */
    public void setSelfPhotoCount(int selfPhotoCount) {
        // The badge is inflated and added only once; later calls just update its text.
        if (mCountView == null) {
            mCountView = LayoutInflater.from(mContext).inflate(R.layout.layout_self_photo_counts, null);
            addView(mCountView);
        }
        TextView counts = (TextView) mCountView.findViewById(R.id.counts);
        counts.setText("共" + selfPhotoCount + "张");
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 这里是用来计算控件宽高
//只能先测量，不然在onLayout时getWidth()为零
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int childCount = getChildCount();
		// Each child is measured with an unspecified zero spec, so it reports the size it wants
		// regardless of this group's size.
		for (int i = 0; i < childCount; i++) {
			if (getChildAt(i) instanceof ImageView) {
				getChildAt(i).measure(0, 0);
			} else {
				getChildAt(i).measure(0, 0);
			}
		}

		int realWidth;
		int realHeight;
		
		//当ViewGroup的父控件是scrollview的时候虽然设置了match_parent，但是相应模式仍是AT_MOST,下边没有对这种情况做表示
		if(wSpecMode == MeasureSpec.EXACTLY){
			realWidth = wSpecSize;
		}else{
			// For a width that is not exact, such as AT_MOST 1080, an image measuring 500 with
			// 10px padding on each side gives 520.
			realWidth = getPaddingLeft() + mImageView.getMeasuredWidth() + getPaddingRight();
		}
		
		
		if(hSpecMode == MeasureSpec.EXACTLY){
			realHeight = hSpecSize;
		}else{
			realHeight = getPaddingTop() + mImageView.getMeasuredHeight() + getPaddingBottom();
		}
		
		setMeasuredDimension(realWidth, realHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (mCountView != null && v == mCountView) {
                // The badge sits a fixed margin in from the right and bottom edges. If the margin
                // converts to 30px, a 1080x1000 group with a 200x60 badge gives left 1080-30-200 =
                // 850 and top 1000-30-60 = 910.
                int cl = (r - l) - ConvertUtil.dip2px(mContext, 10) - v.getMeasuredWidth();
                int ct;

                ct = (b - t) - ConvertUtil.dip2px(mContext, 10) - v.getMeasuredHeight();
                int cr = cl + v.getMeasuredWidth();
                int cb = ct + v.getMeasuredHeight();
                v.layout(cl, ct, cr, cb);
            } else if (v instanceof ImageView) {
				// The image fills the whole area inside the padding.
				v.layout(getPaddingLeft(), getPaddingTop(), (r - l) - getPaddingRight(), (b - t) - getPaddingBottom());
			} else if (v instanceof LabelView) {

                SelfPhotoFeed.Label labelData = ((LabelView) v).getLabelData();
                float[] headerPosition = ((LabelView) v).getLabelHeaderPosition();
				// pos holds the anchor as fractions of width and height; subtracting the header
				// position puts the label's header point, not its top-left corner, on that anchor.
				float[] pos = labelData.getPosition();
                boolean isNeedDisplay = true;
				// Labels are placed only once a bitmap is set.
				if (mImageView.getBitmap() != null) {
					int cl, ct, cr, cb;
					if (mImageView.getDetailViewHeight() != mImageView.getHeight()) {
						//上下有空隙，不应该放置在空隙中
						int topDisplayStartLine = (mImageView.getDetailViewHeight() - mImageView.getHeight()) / 2;
                        int bottomDisplayEndLine = topDisplayStartLine + mImageView.getHeight();
                        cl = (int) (getWidth() * pos[0] - headerPosition[0]);
                        ct = (int) (mImageView.getDetailViewHeight() * pos[1] - headerPosition[1]);
                        cr = cl + v.getMeasuredWidth();
                        cb = ct + v.getMeasuredHeight();
                        // A label whose box would reach into either gap is skipped rather than
                        // clipped, and layout is not called for it.
                        if (ct < topDisplayStartLine || cb > bottomDisplayEndLine) {
                            isNeedDisplay = false;
						} else {
                            //向上平移
                            ct -= topDisplayStartLine;
                            cb = ct + v.getMeasuredHeight();
                        }
					} else {
						cl = (int) (getWidth() * pos[0] - headerPosition[0]);
						ct = (int) (getHeight() * pos[1] - headerPosition[1]);
						cr = cl + v.getMeasuredWidth();
						cb = ct + v.getMeasuredHeight();
					}
                    if (isNeedDisplay) {
                        v.layout(cl, ct, cr, cb);
                    }
				}
			}
		}
	}
	
	/**
	 * 增加一个商品标签
	 * @param labelData
	 */
	public void addLabelView(SelfPhotoFeed.Label labelData){
        // The new view is only stored in the list; it is not attached until displayAllLabel runs.
        LabelView mLabelView = new LabelView(mContext);
        mLabelView.setLabelData(labelData);
		mLabelViewList.add(mLabelView);
	}
	
	/**
	 * 清空所有的商品标签让它不再显示
	 */
	public void clearAllLabel(){
		// Attached label children are removed before the list is emptied, so none stay on screen
		// once it is cleared.
		if(mLabelViewList.size() > 0) {
			if(indexOfChild(mLabelViewList.get(0)) != -1) {
				removeViews(indexOfChild(mLabelViewList.get(0)), mLabelViewList.size());
			}
		}
		mLabelViewList.clear();
	}
	
	/**
	 * 向list添加一个商品标签
	 * @param list
	 */
	public void addLabel(List<SelfPhotoFeed.Label> list){
		// A null list adds nothing.
		if(list != null){
			for (SelfPhotoFeed.Label tmp : list) {
				addLabelView(tmp);
			}
		}
	}
}
