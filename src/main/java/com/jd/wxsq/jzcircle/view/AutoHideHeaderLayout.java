/*
 * Lets a header placeholder shrink and grow with vertical drags so the content below it can take
 * more of the screen, then snaps it fully open or fully closed on release. A global-layout
 * listener finds the header and the ViewPager by resource name once the header has a measured
 * height. onInterceptTouchEvent decides when a vertical drag belongs to this layout rather than to
 * the current page's RecyclerView. onTouchEvent then resizes the header through setHeaderHeight,
 * and animateToHeaderHeight finishes the gesture from a background thread that posts frames back
 * to the UI thread. mStatus, mHeaderHeight and mAnimGeneration are shared by these paths, and
 * setHeaderHeight does nothing until initialization has succeeded.
 */
package com.jd.wxsq.jzcircle.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jztool.LogUtils;

/**
 * 让头部自动隐藏的控件
 *
 */
public class AutoHideHeaderLayout extends RelativeLayout {
    private static final String TAG = "AutoHideHeaderLayout";
    private static final boolean DEBUG = false;

    /**
     * Values passed to HeaderStateChangeListener; setHeaderHeight reports COLLAPSED only when the
     * clamped height is at or below mStatusBarHeight.
     */
    public static final int STATUS_EXPANDED = 1;
    public static final int STATUS_COLLAPSED = 2;

    private View mHeader;
    /**
     * Current header height: touch moves add to it, then setHeaderHeight clamps it and stores it
     * back together with the header's layout params.
     */
    private int mHeaderHeight;
    private int mOriginalHeaderHeight;      // 原始的头部高度
    private int mStatusBarHeight = 0;       // 状态条高度
    private int mStatus = STATUS_EXPANDED;  // 默认是展开状态
    /**
     * Last touch point seen by onTouchEvent. It is seeded on ACTION_DOWN in onInterceptTouchEvent,
     * because when a child handles the DOWN, onTouchEvent first sees a MOVE after interception,
     * and the delta must start from the real press point.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    /**
     * Press point that onInterceptTouchEvent measures total drag distance from; reset to 0 on
     * ACTION_UP.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private int mTouchSlop;
    private boolean mIsSticky = true;       // 头部是否可以粘性滑动
    /**
     * Becomes true only once initData finds the header with a height above 0. Until then,
     * setHeaderHeight and setOriginalHeaderHeight ignore calls, and initData is retried on each
     * global layout.
     */
    private boolean mInitDataSucceed = false;
    /**
     * When true, moves whose y lies within the current header height are left to children, unless
     * the expanded-state rule has already intercepted.
     */
    private boolean mDisallowInterceptTouchEventOnHeader = true;
    private boolean mDirtyHeaderHeight = true;      // 是否需要设置Header高度
    private ViewPager mViewPager;
    /**
     * Bumped by each drag move and each new animation. A running animation stops posting frames,
     * and drops frames it has already posted, as soon as this value differs from the one it
     * captured.
     */
    private volatile int mAnimGeneration = 0;

    private HeaderStateChangeListener mHeaderStateChangeListener;
    private OnInitializeFinishListener mOnInitializeFinishListener = null;

    public AutoHideHeaderLayout(Context context) {
        super(context);
        addViewTreeObserver();
    }

    public AutoHideHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addViewTreeObserver();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AutoHideHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addViewTreeObserver();
    }

    /**
     * Registers a listener that runs after each layout pass. It retries initData until that
     * succeeds, and calls the finish listener once per dirty flag. If no listener is set yet, the
     * flag stays set and the notification comes on a later layout.
     */
    public void addViewTreeObserver() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitDataSucceed) {
                    initData();
                }
                if (mDirtyHeaderHeight && mOnInitializeFinishListener != null) {
                    // The flag is cleared before calling onFinish, so a layout triggered from
                    // inside onFinish does not notify again.
                    mDirtyHeaderHeight = false;
                    mOnInitializeFinishListener.onFinish();
                }
            }
        });
    }

    @Override
    public void forceLayout() {
        // Marks the header dirty so the global-layout listener calls OnInitializeFinishListener
        // again after the requested layout.
        requestLayout();
        mDirtyHeaderHeight = true;
    }


    public void setHeaderStateChangeListener(HeaderStateChangeListener listener) {
        mHeaderStateChangeListener = listener;
    }

    public void setOnInitializeFinishListener(OnInitializeFinishListener listener) {
        mOnInitializeFinishListener = listener;
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        // Views are looked up by resource name in the app's package, so any layout with ids
        // height_place_holder and view_pager works. A missing id gives 0, and that view is
        // skipped.
        int headerResIdentifier = getResources().getIdentifier("height_place_holder", "id", getContext().getPackageName());
        int viewPageResIdentifier = getResources().getIdentifier("view_pager", "id", getContext().getPackageName());
        if (headerResIdentifier != 0) {
            mHeader = findViewById(headerResIdentifier);
            // Before the first measure this is 0, so init stays incomplete and the next global
            // layout tries again.
            mOriginalHeaderHeight = mHeader.getMeasuredHeight();
            mHeaderHeight = mOriginalHeaderHeight;
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mHeaderHeight > 0) {
                mInitDataSucceed = true;
            }
        }
        if (viewPageResIdentifier != 0) {
            mViewPager = (ViewPager) findViewById(viewPageResIdentifier);
        }

    }

    /**
     * Result is masked by mIsSticky, so nothing is intercepted when sticky sliding is off. DOWN
     * only records the press point, and the decision is made on each MOVE by the ordered rules
     * below.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercepted = false;
                mLastXIntercept = x;
                mLastYIntercept = y;

                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;

                // Expanded: any vertical travel past the slop is taken, up or down, even when
                // horizontal travel is larger, so the header collapses before the list scrolls.
                if (mStatus == STATUS_EXPANDED && Math.abs(deltaY) > mTouchSlop) {
                    intercepted = true;
                } else if (mDisallowInterceptTouchEventOnHeader && y <= getHeaderHeight()) {
                    intercepted = false;
                } else if (Math.abs(deltaY) <= Math.abs(deltaX)) {
                    intercepted = false;
                } else if (mStatus == STATUS_COLLAPSED && deltaY >= mTouchSlop) {
                    RecyclerView recyclerView = getCurrentVisibleRecyclerView();
                    if (recyclerView != null) {
                        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View firstView = llm.findViewByPosition(llm.findFirstVisibleItemPosition());

                        // The list counts as at its top when its first visible child sits exactly
                        // at the top padding or it has no visible child.
                        if (firstView != null && firstView.getTop() != recyclerView.getPaddingTop()) {
                            intercepted = false;
                        } else {
                            intercepted = true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                intercepted = false;
                mLastXIntercept = mLastYIntercept = 0;
                break;
            }
            default:
                break;
        }

        return intercepted && mIsSticky;
    }

    /**
     * Finds the view with id recycler_view inside the view of the fragment the adapter returns for
     * the current page. Returns null when the adapter is absent or is not a FragmentPagerAdapter,
     * or when that fragment has no view. Expects initData to have found mViewPager.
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
     * Moves resize the header by the finger's vertical step, and release or cancel snaps it.
     * Returns true in every case, so each event that reaches here is consumed even when sticky
     * sliding is off.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsSticky) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A move cancels any running snap animation so it does not fight the finger.
                    mAnimGeneration++;
                    int dx = x - mLastX;
                    int dy = y - mLastY;
                    // Above the original height, drags are damped to 40%: a 50 px pull adds 20 px
                    // before setHeaderHeight clamps the result.
                    if (mHeaderHeight > mOriginalHeaderHeight) {
                        dy = (int) (dy * 0.4f);
                    }
                    mHeaderHeight += dy;
                    setHeaderHeight(mHeaderHeight);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int destHeight = 0;
                    // Half the original height decides the snap: with an original height of 300,
                    // releasing at 150 collapses to 0 and releasing at 151 expands to 300. mStatus
                    // is set at once so interception sees the target state while the animation
                    // starts.
                    if (mHeaderHeight <= mOriginalHeaderHeight * 0.5) {
                        destHeight = 0;
                        mStatus = STATUS_COLLAPSED;
                    } else {
                        destHeight = mOriginalHeaderHeight;
                        mStatus = STATUS_EXPANDED;
                    }
                    animateToHeaderHeight(mHeaderHeight, destHeight, 500);
                    break;
                }
                default:
                    break;
            }
            // Stored after every event, DOWN included, so the next MOVE delta is measured from the
            // previous event.
            mLastX = x;
            mLastY = y;
        }
        return true;
    }

    /**
     * Runs on a new thread that sleeps between frames and posts each height to the UI thread;
     * frame i is from plus step times i, truncated to int. Another call or a drag move changes
     * mAnimGeneration, which ends the loop and drops frames already posted.
     */
    public void animateToHeaderHeight(final int from, final int to, long duration) {
        // For 500 ms this gives 16 frames. Going from 300 to 0, each step is -18.75, and the last
        // frame is forced to exactly `to`. Frames are duration / frameCount apart, so 16 frames span
        // about 500 ms.
        final int frameCount = (int) (duration / 1000f * 30) + 1;
        final float heightStep = (float) (to - from) / (float) frameCount;
        final long frameDelay = duration / frameCount;
        // Pre-increment gives this animation a new number, so any older animation sees a mismatch
        // immediately.
        final int generation = ++mAnimGeneration;
        new Thread("Thread#animateToHeaderHeight") {
            public void run() {
                for (int i = 0; i < frameCount && generation == mAnimGeneration; i++) {
                    final int height;
                    if (i == frameCount - 1) {
                        height = to;
                    } else {
                        height = (int) (from + heightStep * i);
                    }

                    post(new Runnable() {
                        public void run() {
                            // Checked again on the UI thread because a newer gesture may have
                            // started between posting and running.
                            if (generation == mAnimGeneration) {
                                setHeaderHeight(height);
                            }
                        }
                    });
                    try {
                        // The sleep is on the background thread, so the UI thread keeps handling
                        // touches; if interrupted, the loop goes straight to the next frame.
                        sleep(frameDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            ;
        }.start();
    }

    public void setOriginalHeaderHeight(int originalHeaderHeight) {
        // Ignored until init succeeds, because until then initData replaces it with the measured
        // height.
        if (mInitDataSucceed) {
            mOriginalHeaderHeight = originalHeaderHeight;
        }
    }

    public void setHeaderHeight(int height, boolean modifyOriginalHeaderHeight) {
        // Updating the original height first matters: setHeaderHeight clamps to
        // mOriginalHeaderHeight, so growing the header past its old full height needs this flag.
        if (modifyOriginalHeaderHeight) {
            setOriginalHeaderHeight(height);
        }
        setHeaderHeight(height);
    }

    public void rest() {
        // Restores the header to its full original height.
        setHeaderHeight(mOriginalHeaderHeight);
    }

    /**
     * Clamps to the range from mStatusBarHeight to mOriginalHeaderHeight and derives mStatus from
     * the result; e.g. with an original height of 300, -40 becomes 0 and collapsed, and 350
     * becomes 300 and expanded. The listener is called on every call, even when the status is
     * unchanged.
     */
    public void setHeaderHeight(int height) {
        if (mInitDataSucceed) {
            LogUtils.d(TAG + ": setHeaderHeight: " + height);
            if (height <= mStatusBarHeight) {
                height = mStatusBarHeight;
            } else if (height >= mOriginalHeaderHeight) {
                height = mOriginalHeaderHeight;
            }

            if (height <= mStatusBarHeight) {
                mStatus = STATUS_COLLAPSED;
            } else {
                mStatus = STATUS_EXPANDED;
            }
            if (mHeaderStateChangeListener != null) {
                mHeaderStateChangeListener.onHeaderStateChange(mStatus);
            }
            if (mHeader != null && mHeader.getLayoutParams() != null) {
                mHeaderHeight = height;
                mHeader.getLayoutParams().height = height;
                // Makes the changed layout params take effect; the surrounding layout then
                // repositions the header's siblings.
                mHeader.requestLayout();
            }
        }
    }

    public int getHeaderHeight() {
        // Used by interception to test whether a touch lies over the header.
        return mHeaderHeight;
    }

    public void setSticky(boolean isSticky) {
        mIsSticky = isSticky;
    }

    public void requestDisallowInterceptTouchEventOnHeader(boolean disallowIntercept) {
        mDisallowInterceptTouchEventOnHeader = disallowIntercept;
    }

    public interface HeaderStateChangeListener {
        /**
         * @param status 头部当前状态
         * @see #STATUS_EXPANDED
         * @see #STATUS_COLLAPSED
         */
        void onHeaderStateChange(int status);
    }

    public interface OnInitializeFinishListener {
        void onFinish();
    }
}
