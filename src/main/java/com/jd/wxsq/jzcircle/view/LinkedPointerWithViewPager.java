/*
 * Draws a centred row of page dots that follows a ViewPager's selected page. setViewPager must be
 * called once the pager already has an adapter: it registers the inner listener, reads the page
 * count and builds one ImageView per page through initialPointer, with the first dot selected.
 * After that, each page selection restyles every child so that only the dot at the selected
 * position uses the selected drawable and larger size. The dot drawables and spacing come from the
 * linkedPointerWithViewPager XML attributes, or from defaults when they are not set.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.ConvertUtil;

public class LinkedPointerWithViewPager extends LinearLayout {

    private ViewPager mViewPager;
    private int mDrawableNormal;
    private int mDrawableSelected;
    /**
     * Read once in setViewPager. Later changes to the adapter's count do not change the dots until
     * setViewPager runs again.
     */
    private int mPointerCount;
    private Context mContext;
    /**
     * Right margin added after every dot, including the last one.
     */
    private int mPointDistance;
    private ViewPagerPageChangeListener mViewPagerPageChangeListener;

    public LinkedPointerWithViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER);
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.linkedPointerWithViewPager);
        mDrawableNormal = mTypedArray.getResourceId(R.styleable.linkedPointerWithViewPager_drawableNormal, R.drawable.shape_dot_normal);
        mDrawableSelected = mTypedArray.getResourceId(R.styleable.linkedPointerWithViewPager_drawableSelected, R.drawable.shape_dot_selected);
        // The fallback of 8 is returned as-is by getDimensionPixelSize, so it means 8 pixels, not
        // 8 dp.
        mPointDistance = mTypedArray.getDimensionPixelSize(R.styleable.linkedPointerWithViewPager_pointDistance, 8);
        mTypedArray.recycle();
    }

    public LinkedPointerWithViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Unlike the two-argument constructor, this one passes defStyleAttr, so a theme style can
        // supply the attribute values.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.linkedPointerWithViewPager, defStyleAttr, 0);
        mDrawableNormal = mTypedArray.getResourceId(R.styleable.linkedPointerWithViewPager_drawableNormal, R.drawable.shape_dot_normal);
        mDrawableSelected = mTypedArray.getResourceId(R.styleable.linkedPointerWithViewPager_drawableSelected, R.drawable.shape_dot_selected);
        mPointDistance = mTypedArray.getDimensionPixelSize(R.styleable.linkedPointerWithViewPager_pointDistance, 8);
        mTypedArray.recycle();
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        setGravity(Gravity.CENTER);
    }

    /**
     * Used when the view is built in code: it applies the same defaults an XML declaration without
     * these attributes would get.
     */
    public LinkedPointerWithViewPager(Context context) {
        super(context);
        mContext = context;
        mDrawableNormal = R.drawable.shape_dot_normal;
        mDrawableSelected = R.drawable.shape_dot_selected;
        mPointDistance = 8;
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager mViewPager) {
        // The page count comes from the adapter, so a pager without one is rejected before any
        // state is changed.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        this.mViewPager = mViewPager;
        // The listener is added to the pager; it is never removed here.
        this.mViewPager.addOnPageChangeListener(mViewPagerPageChangeListener);
        this.mPointerCount = mViewPager.getAdapter().getCount();
        initialPointer();
    }

    private void initialPointer() {
        // Clears old dots so that calling setViewPager again rebuilds the row instead of adding to
        // it.
        this.removeAllViews();
        // With 0 or 1 page no dots are made, so onPageSelected then finds no children and does
        // nothing.
        if (this.mPointerCount > 1) {
            for (int i = 0; i < this.mPointerCount; i++) {
                if (i == 0) {
                    ImageView mImageView = new ImageView(mContext);
                    mImageView.setImageResource(mDrawableSelected);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    addView(mImageView);
                    // addView was called without params, so the parent gave the dot LinearLayout
                    // params; that is why the cast holds here.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    // The selected dot is sized by dip2px(9) and the normal dots by dip2px(5), the
                    // same sizes onPageSelected applies.
                    param.height = ConvertUtil.dip2px(mContext, 9);
                    param.width = ConvertUtil.dip2px(mContext, 9);
                    if (param != null) {
                        param.setMargins(0, 0, mPointDistance, 0);
                        mImageView.setLayoutParams(param);
                    }
                } else {
                    ImageView mImageView = new ImageView(mContext);
                    mImageView.setImageResource(mDrawableNormal);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    addView(mImageView);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    param.height = ConvertUtil.dip2px(mContext, 5);
                    param.width = ConvertUtil.dip2px(mContext, 5);
                    if (param != null) {
                        param.setMargins(0, 0, mPointDistance, 0);
                        mImageView.setLayoutParams(param);
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer view's drawables, spacing and children directly.
     */
    private class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Only page selection matters for the dots, so scroll progress is ignored.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Child index equals page position because initialPointer adds one dot per page in
            // order. For example, with 4 pages and position 2 selected, child 2 becomes the
            // selected 9-size dot and children 0, 1 and 3 become 5-size normal dots.
            for (int i = 0; i < getChildCount(); i++) {
                ImageView currentView = (ImageView) getChildAt(i);
                if (i == position) {
                    currentView.setImageResource(mDrawableSelected);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) currentView.getLayoutParams();
                    param.height = ConvertUtil.dip2px(mContext, 9);
                    param.width = ConvertUtil.dip2px(mContext, 9);
                    if (param != null) {
                        param.setMargins(0, 0, mPointDistance, 0);
                        currentView.setLayoutParams(param);
                    }
                } else {
                    currentView.setImageResource(mDrawableNormal);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) currentView.getLayoutParams();
                    param.height = ConvertUtil.dip2px(mContext, 5);
                    param.width = ConvertUtil.dip2px(mContext, 5);
                    if (param != null) {
                        param.setMargins(0, 0, mPointDistance, 0);
                        currentView.setLayoutParams(param);
                    }
                }
            }
        }

        /**
         * Scroll state changes leave the dots unchanged.
         */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
