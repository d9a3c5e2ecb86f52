package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewPager that animates the page change with a transition effect. The adapter registers each
 * page object by position (setObjectForPosition, from instantiateItem), so the pager can find the
 * two views taking part in a scroll.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, FlipHorizontal
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final SparseArray<Object> mObjs = new SparseArray<Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /**
     * The child view the adapter made for the object registered at position, or null.
     */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (obj == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.FlipHorizontal) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            boolean settled = offset == 0f;
            flip(left, settled ? 0f : 180f * offset, offsetPixels, settled);
            flip(right, settled ? 0f : -180f * (1 - offset), offsetPixels - getWidth() - getPageMargin(), settled);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /**
     * Turns the page about its vertical centre line and keeps it in place while it turns, showing
     * only the half turned towards the user.
     */
    private void flip(View view, float rotation, int translation, boolean settled) {
        if (view == null) {
            return;
        }
        if (settled) {
            view.setRotationY(0);
            view.setTranslationX(0);
            view.setVisibility(VISIBLE);
            return;
        }
        view.setVisibility(Math.abs(rotation) > 90 ? INVISIBLE : VISIBLE);
        view.setPivotX(view.getMeasuredWidth() * 0.5f);
        view.setPivotY(view.getMeasuredHeight() * 0.5f);
        view.setTranslationX(translation);
        view.setRotationY(rotation);
    }
}
