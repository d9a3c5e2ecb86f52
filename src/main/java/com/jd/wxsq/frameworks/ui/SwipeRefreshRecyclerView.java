/*
 * Pull-to-refresh container that wraps its own RecyclerView and remembers the current refresh
 * listener. That lets its scroll-to-top helpers start a refresh from code as well as from a pull.
 * The default listener tells the adapter to rebind and hides the spinner 4 seconds later. Callers
 * set up the list itself through getRefreshableView.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SwipeRefreshRecyclerView extends SwipeRefreshLayout {
    private RecyclerView mRecyclerView;
    /**
     * Holds the listener most recently passed to setOnRefreshListener. init sets the default
     * listener, so this is non-null after construction unless null is set later.
     */
    private OnRefreshListener mListener;
    private DefaultOnRefreshListener mDefaultOnRefreshListener = new DefaultOnRefreshListener();

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mRecyclerView = new RecyclerView(context);
        setColorSchemeColors(0xffe11644);
        setOnRefreshListener(mDefaultOnRefreshListener);
        addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public RecyclerView getRefreshableView() {
        return mRecyclerView;
    }

    /**
     * Records the listener so the scroll helpers can call onRefresh directly. Calling
     * setRefreshing(true) from code only shows the spinner and does not fire the listener.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.mListener = listener;
    }

    /**
     * firstPosition is the adapter position of the first attached child. If that is beyond
     * maxScrollPosition, it jumps there first so the smooth scroll only animates the last
     * stretch.
     */
    public void scrollToTopSmoothly(final int maxScrollPosition) {
        // Example: with maxScrollPosition 10 and first visible item 50, the list jumps to 10 and
        // then animates the last 10 items. A short distance is animated in full.
        int firstPosition = mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
        if (firstPosition > maxScrollPosition) {
            mRecyclerView.scrollToPosition(maxScrollPosition);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Shows the spinner, starts an animated scroll to the top, and calls onRefresh at once without
     * waiting for the scroll to end.
     */
    public void scrollToTopAndRefresh() {
        if (mListener != null) setRefreshing(true);
        mRecyclerView.smoothScrollToPosition(0);
        if (mListener != null) mListener.onRefresh();
    }

    /**
     * Same as scrollToTopAndRefresh, but it jumps to the top instantly instead of animating.
     */
    public void scrollToTopAndRefreshAndShare() {
        if (mListener != null) setRefreshing(true);
        mRecyclerView.scrollToPosition(0);
        if (mListener != null) mListener.onRefresh();
    }

    public void scrollToPosition(int position){
        mRecyclerView.scrollToPosition(position);
    }
    public void smoothScrollToPosition(int position){
        mRecyclerView.smoothScrollToPosition(position);
    }
    /**
     * Reads the RecyclerView's adapter, so an adapter must be set before a refresh fires. After
     * notifying it, the spinner is hidden after 4000 ms.
     */
    private class DefaultOnRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh() {
            mRecyclerView.getAdapter().notifyDataSetChanged();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 设置刷新停止
                    setRefreshing(false);
                }
            }, 4000);
        }
    }
}
