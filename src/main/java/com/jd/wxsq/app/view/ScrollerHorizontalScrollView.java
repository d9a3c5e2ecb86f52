/*
 * Adds a smooth horizontal scroll by a relative distance to HorizontalScrollView. startScroll runs
 * a Scroller from 0 to dx and requests a redraw; computeScroll, called while drawing, turns each
 * change in the Scroller's current X into a scrollBy and posts another redraw until the Scroller
 * finishes, then resets its state.
 */
package com.jd.wxsq.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class ScrollerHorizontalScrollView extends HorizontalScrollView {
    private Scroller mScroller;

    /**
     * Marks the first frame of a run, which only records the start and end points without moving.
     */
    private boolean first = true;
    /**
     * Distance requested in the current run; lastFinalX is the end point the Scroller was last
     * given.
     */
    private int curFinalX;
    private int lastFinalX;
    private int lastX = 0;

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

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void startScroll(int dx, int duration) {
        // With startScroll(64, 600) the frames move the view by deltas adding up to 64 px over 600
        // ms, slowing toward the end.
        curFinalX += dx;
        mScroller.startScroll(0, 0, dx, 0, duration);
        postInvalidate();
    }

    /**
     * 最终判定mScroller.isFinished()，就跟一飞跳一样，上面像飞（startScroll），下面腿在一跳一跳（postInvalidate()）
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {//计算滑动的起始位置，滚动的距离，处理一下数据，后面好具体滚动。
            if (first) {
                lastFinalX = mScroller.getFinalX();
                lastX = mScroller.getStartX();
                first = false;
            } else {
                scrollBy(mScroller.getCurrX() - lastX, 0);//移动一段距离
                lastX = mScroller.getCurrX();
            }
            // A later startScroll during a run changes curFinalX, so the Scroller's end point is
            // moved to match.
            if (curFinalX != lastFinalX) {
                lastFinalX = curFinalX;
                mScroller.setFinalX(lastFinalX);//重新设定终点，与先前值不同即是要改变位置
            }
            postInvalidate();
        }
        // Resetting here lets the next startScroll begin from zero.
        if (mScroller.isFinished()) {//表示这次位置转换已经结束了
            first = true;
            curFinalX = 0;
        }
    }

}
