/*
 * Animates relative horizontal scrolls with a Scroller that decelerates at factor 2. startScroll
 * records the requested distance and starts the Scroller from 0. computeScroll, called while
 * drawing, applies each frame's change with scrollBy and stretches the target when more distance
 * was added mid-run. When the Scroller finishes, the state resets so the next startScroll begins
 * from zero.
 */
package com.jd.wxsq.jzcollocation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import cn.jiajixin.nuwa.Hack;

public class ScrollerHorizontalScrollView extends HorizontalScrollView {
    static {
        Hack.class.getName();
    }
    private Scroller mScroller;
    /**
     * lastFinalX is the target the Scroller is heading to, lastX the offset already applied, and
     * curFinalX the total distance requested since the last reset.
     */
    private int lastFinalX;
    private int lastX = 0;
    private int curFinalX;
    private boolean first = true;

    private int moveDirectRight = 1;
    private int moveDirectLeft = -1;

    public ScrollerHorizontalScrollView(Context context) {
        super(context);
        mScroller = new Scroller(context, new DecelerateInterpolator(2));
    }

    public ScrollerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator(2));
    }

    public ScrollerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new DecelerateInterpolator(2));
    }

    @TargetApi(14)
    public void startScroll(int delta, int duration) {
        curFinalX += delta;
        // Starts from 0 so Scroller positions are offsets, applied with scrollBy rather than
        // scrollTo.
        // A call made while a scroll is running only adds to curFinalX.
        if (mScroller.isFinished()) {
            mScroller.startScroll(0, 0, delta, 0, duration);
        }
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The first frame only records the starting point and does not move. Later frames
            // apply the difference: for a 64px delta with currX going 0, 20, 45, 64, the calls are
            // scrollBy 20, 25 and 19.
            if (first) {
                lastFinalX = mScroller.getFinalX();
                lastX = mScroller.getStartX();
                first = false;
            } else {
                scrollBy(mScroller.getCurrX() - lastX, 0);
                lastX = mScroller.getCurrX();
            }
            // If startScroll(64) arrives during a 64px run, curFinalX becomes 128 and the same
            // animation is retargeted to 128.
            if (curFinalX != lastFinalX) {
                lastFinalX = curFinalX;
                mScroller.setFinalX(lastFinalX);
            }
            postInvalidate();
        }
        if (mScroller.isFinished()) {
            first = true;
            curFinalX = 0;
        }
    }
}
