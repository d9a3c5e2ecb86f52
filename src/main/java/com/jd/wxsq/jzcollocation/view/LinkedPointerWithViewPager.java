/*
 * Draws a centred row of page-indicator dots that follows a ViewPager. setViewPager checks the
 * pager and its adapter, registers an inner page-change listener and builds one ImageView per
 * page, with the dot for page 0 selected at first. After that, each page selection restyles every
 * dot, so the child views must stay in step with the page count read at that call. Dot drawables
 * and spacing come from XML attributes, with built-in shape drawables and 8 as defaults.
 */
package com.jd.wxsq.jzcollocation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jztool.ConvertUtil;

public class LinkedPointerWithViewPager extends LinearLayout {
    private ViewPager mViewPager;
    private ViewPagerPageChangeListener mViewPagerPageChangeListener;
    /**
     * Adapter page count, read once in setViewPager; later adapter changes do not reach this view
     * unless it is called again.
     */
    private int mPointerCount;
    private Context mContext;
    /**
     * Drawable resource ids for unselected and selected dots.
     */
    private int mDrawableNormal;
    private int mDrawableSelected;
    /**
     * Right margin after each dot, in pixels.
     */
    private int mPointDistance;

    public LinkedPointerWithViewPager(Context context) {
        super(context);
        this.mContext = context;
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        this.setGravity(Gravity.CENTER);
        mDrawableNormal = R.drawable.shape_dot_normal;
        mDrawableSelected = R.drawable.shape_dot_selected;
        // 8 is taken as raw pixels here, the same as the default used when the XML attribute is
        // missing.
        mPointDistance = 8;
    }

    public LinkedPointerWithViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.setGravity(Gravity.CENTER);
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.linkedPointerWithViewPager);
        mDrawableNormal = a.getResourceId(
                R.styleable.linkedPointerWithViewPager_drawableNormal,
                R.drawable.shape_dot_normal);
        mDrawableSelected = a.getResourceId(
                R.styleable.linkedPointerWithViewPager_drawableSelected,
                R.drawable.shape_dot_selected);
        // getDimensionPixelSize turns a dp or sp value from XML into whole pixels; the fallback of
        // 8 is already in pixels.
        mPointDistance = a.getDimensionPixelSize(R.styleable.linkedPointerWithViewPager_pointDistance, 8);
        a.recycle();
    }

    public LinkedPointerWithViewPager(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mViewPagerPageChangeListener = new ViewPagerPageChangeListener();
        this.setGravity(Gravity.CENTER);
    }

    /**
     * Must be called after the pager has its adapter, otherwise it throws IllegalStateException.
     * Each call registers the listener on the pager again and rebuilds the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException(
                    "ViewPager is null or ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mViewPagerPageChangeListener);
        mPointerCount = mViewPager.getAdapter().getCount();
        initialPointer();
    }

    /**
     * Clears old dots and adds one per page, but only when there are two or more pages, so a
     * single page shows no indicator. Dot 0 gets the selected drawable at 9 dp square and all
     * others the normal drawable at 5 dp; each gets mPointDistance as its right margin.
     */
    private void initialPointer() {
        this.removeAllViews();
        if (mPointerCount > 1) {
            for (int i = 0; i < mPointerCount; i++) {
                if (i == 0) {
                    ImageView view = new ImageView(mContext);
                    view.setImageResource(mDrawableSelected);
                    view.setScaleType(ScaleType.FIT_CENTER);
                    this.addView(view);
                    // The view has layout params only after addView, which is why it is added
                    // before its size is set.
                    LayoutParams layoutParam = (LayoutParams) view.getLayoutParams();
                    layoutParam.height = ConvertUtil.dip2px(mContext,9);
                    layoutParam.width = ConvertUtil.dip2px(mContext,9);
                    if (layoutParam != null) {
                        layoutParam.setMargins(0,0,mPointDistance,0);
                        view.setLayoutParams(layoutParam);
                    }

                } else {
                    ImageView view = new ImageView(mContext);
                    view.setImageResource(mDrawableNormal);

                    view.setScaleType(ScaleType.FIT_CENTER);
                    this.addView(view);
                    LayoutParams layoutParam = (LayoutParams) view.getLayoutParams();
                    layoutParam.height = ConvertUtil.dip2px(mContext,5);
                    layoutParam.width = ConvertUtil.dip2px(mContext,5);
                    if (layoutParam != null) {
                        layoutParam.setMargins(0,0,mPointDistance,0);
                        view.setLayoutParams(layoutParam);
                    }

                }
            }
        }
    }

    /**
     * Only page selection matters here; scroll events are ignored.
     */
    private class ViewPagerPageChangeListener implements
            OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: with 4 pages and position 2, child 2 becomes the 9 dp selected dot and
            // children 0, 1 and 3 become 5 dp normal dots. Child i is treated as the dot for page
            // i, which holds while this layout holds only the dots.
            for (int i = 0; i < mPointerCount; i++) {
                ImageView currentView = ((ImageView) getChildAt(i));
                if (i == position) {
                    currentView.setImageResource(mDrawableSelected);
                    LayoutParams layoutParam = (LayoutParams) currentView.getLayoutParams();
                    layoutParam.height = ConvertUtil.dip2px(mContext,9);
                    layoutParam.width = ConvertUtil.dip2px(mContext,9);
                    if (layoutParam != null) {
                        layoutParam.setMargins(0,0,mPointDistance,0);
                        currentView.setLayoutParams(layoutParam);
                    }
                } else {
                    currentView.setImageResource(mDrawableNormal);
                    LayoutParams layoutParam = (LayoutParams) currentView.getLayoutParams();
                    layoutParam.height = ConvertUtil.dip2px(mContext,5);
                    layoutParam.width = ConvertUtil.dip2px(mContext,5);
                    if (layoutParam != null) {
                        layoutParam.setMargins(0,0,mPointDistance,0);
                        currentView.setLayoutParams(layoutParam);
                    }
                }
            }
        }
    }

}
