/*
 * Slides a content view up over a header by changing its top margin as the finger drags, and snaps
 * it fully shown or fully hidden on release. A global-layout listener looks up header_view,
 * content_view and view_pager by name, once. onInterceptTouchEvent takes vertical drags based on
 * istop and on whether the current page's RecyclerView is at its top. onTouchEvent then moves the
 * content view's topMargin between 0 and minus the header height and reports SHOW or HIDE to the
 * listener. Both touch methods share the drag fields and reset them on ACTION_DOWN.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jd.wxsq.jzcircle.R;

/**
 * 显示 隐藏 顶部的界面 ；
 * <p/>
 * 本界面就是 存放 顶部 界面和 viewpager 还有 recyclerview
 */


public class AutoHideHeaderLayout2 extends RelativeLayout {

    private View mHeaderView;
    private View mContentView;
    /**
     * Measured once; topMargin ranges from minus this value up to 0.
     */
    private int mHeaderViewHeight;
    /**
     * Last raw screen position. Raw coordinates are used so that moving the content view does not
     * shift the reference point.
     */
    int startX = 0;
    int startY = 0;
    int dx = 0;
    int dy = 0;
    int distanceX = 0;
    /**
     * Running sum of per-move steps, i.e. total vertical travel since DOWN.
     */
    int distanceY = 0;
    /**
     * True after a release snapped the header hidden; the drag offset is then applied from minus
     * the header height instead of from 0.
     */
    private boolean istop = false;

    private OnHeaderStateChangeListener mOnHeaderStateChangeListener;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    /**
     * Set before the lookup, so the lookup runs only on the first global layout, even if the
     * header measured 0 then.
     */
    private boolean isinitialFinish;

    public AutoHideHeaderLayout2(Context context) {
        super(context);
        initializeView();
    }

    public AutoHideHeaderLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public AutoHideHeaderLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView();
    }


    /**
     * set head  state
     *
     * @param headerStateChangeListener
     */
    public void setOnHeaderStateChangeListener(OnHeaderStateChangeListener headerStateChangeListener) {
        mOnHeaderStateChangeListener = headerStateChangeListener;
    }

    /**
     * initailze headview viewpager
     */
    public void initializeView() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isinitialFinish) {
                    isinitialFinish = true;
                    int headViewIdentifier = getResources().getIdentifier("header_view", "id", getContext().getPackageName());
                    int headContainerIdentifier = getResources().getIdentifier("content_view", "id", getContext().getPackageName());
                    int viewPageResIdentifier = getResources().getIdentifier("view_pager", "id", getContext().getPackageName());
                    if (headViewIdentifier != 0) {
                        mHeaderView = findViewById(headViewIdentifier);
                        // Read on the first global layout only; a later change in header size is
                        // not picked up.
                        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
                    }

                    if (headContainerIdentifier != 0) {
                        mContentView = findViewById(headContainerIdentifier);
                    }

                    if (viewPageResIdentifier != 0) {
                        mViewPager = (ViewPager) findViewById(viewPageResIdentifier);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                dx = dy = 0;
                distanceX = distanceY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // dy is the step since the previous event, because startX and startY move at the
                // end of each MOVE; distanceY adds these steps up.
                dx = moveX - startX;
                dy = moveY - startY;
                distanceY += dy;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                //上下滑动
                if (!istop) {
                    // With a 200 px header: when shown, a 50 px push up gives -50; when hidden, a
                    // 50 px pull down gives -200 + 50 = -150.
                    layoutParams.topMargin = distanceY;
                } else {
                    layoutParams.topMargin = -mHeaderViewHeight + distanceY;
                }


                // Only margins inside the range are laid out; an overshoot is stored in the params
                // but appears only at the next in-range move or release.
                if (layoutParams.topMargin <= 0 && layoutParams.topMargin >= -mHeaderViewHeight) {
                    mContentView.requestLayout();
                }
                // 留出 10 px 的余量
                if (layoutParams.topMargin > -mHeaderViewHeight + 10) {
                    // With a 200 px header, SHOW is reported while topMargin is above -190. The
                    // listener is called on every move without a null check, so it has to be set
                    // before any drag.
                    mOnHeaderStateChangeListener.onHeaderStateChange(HeaderState.SHOW);
                } else {
                    mOnHeaderStateChangeListener.onHeaderStateChange(HeaderState.HIDE);
                }

                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
                // Integer half of the header decides the snap: with a 200 px header, releasing at
                // -99 shows it at 0, and releasing at -100 hides it at -200.
                if (rparams.topMargin > -mHeaderViewHeight / 2) {
                    rparams.topMargin = 0;
                    istop = false;
                    mOnHeaderStateChangeListener.onHeaderStateChange(HeaderState.SHOW);
                } else {
                    rparams.topMargin = -mHeaderViewHeight;
                    istop = true;
                    mOnHeaderStateChangeListener.onHeaderStateChange(HeaderState.HIDE);
                }
                mContentView.requestLayout();
                break;

        }
        return true;
    }

    //拦截事件
    int startInterceptX = 0;
    /**
     * Press point for intercept decisions. Unlike startX and startY it is not moved on each move,
     * so the deltas measure total travel since DOWN.
     */
    int startInterceptY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The RecyclerView is looked up again on every event, so the current page after a swipe is
        // used. Only a MOVE can return true.
        boolean istouch = false;
        mRecyclerView = getCurrentVisibleRecyclerView();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                // Also resets the drag state that onTouchEvent uses, since onTouchEvent may not
                // see this DOWN when a child handles it.
                this.dx = dy = 0;
                distanceX = distanceY = 0;
                istouch = false;
                startInterceptX = (int) ev.getRawX();
                startInterceptY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                boolean isChildViewOntouch = false;

                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // These locals shadow the dx and dy fields and hold total travel, not per-move
                // steps.
                int dx = moveX - startInterceptX;
                int dy = moveY - startInterceptY;

                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                View firstView = llm.findViewByPosition(llm.findFirstVisibleItemPosition());
                // The list counts as at its top when it has no visible child or its first visible
                // child sits at the top padding.
                if (firstView == null || firstView.getTop() == mRecyclerView.getPaddingTop()) {
                    isChildViewOntouch = true;
                }

                // Rules in order: mostly horizontal stays with children; hidden and pulling down
                // with the list at its top is taken to reveal the header; hidden and pushing up
                // goes to the list; shown and pushing up is taken to hide the header; shown and
                // pulling down is taken only with the list at its top. There is no slop, so a 1 px
                // vertical move that beats the horizontal move counts.
                if (Math.abs(dx) >= Math.abs(dy)) {
                    istouch = false;
                } else if (istop && dy > 0 && isChildViewOntouch) {
                    //向下滑动
                    istouch = true;
                } else if (istop && dy < 0) {
                    //向上滑动
                    istouch = false;
                } else if (!istop && dy < 0) {
                    //向上滑动
                    istouch = true;
                } else if (!istop && isChildViewOntouch) {
                    istouch = true;
                }

                break;

        }

        return istouch;
    }


    /**
     * Returns the view with id recycler_view from the current page fragment's view, or null when
     * the adapter is missing or is not a FragmentPagerAdapter, or when that fragment has no view
     * yet.
     */
    private RecyclerView getCurrentVisibleRecyclerView() {
        RecyclerView r = null;
        int currentItem = mViewPager.getCurrentItem();
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        if (pagerAdapter != null && pagerAdapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fpa = (FragmentPagerAdapter) pagerAdapter;
            Fragment f = fpa.getItem(currentItem);
            if (f != null) {
                View v = f.getView();
                if (v != null) {
                    r = (RecyclerView) v.findViewById(R.id.recycler_view);
                }
            }
        }

        return r;
    }

    /**
     * 接口
     */
    public interface OnHeaderStateChangeListener {
        public void onHeaderStateChange(HeaderState headerState);
    }

    /**
     * 头部状态
     */
    public enum HeaderState {
        //展示 隐藏
        SHOW, HIDE
    }
}
