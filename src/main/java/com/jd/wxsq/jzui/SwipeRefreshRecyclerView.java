/*
 * Pull-to-refresh container wrapping its own full-size RecyclerView, with helpers that scroll to
 * the top and start a refresh from code. The overridden setOnRefreshListener records the active
 * listener, including the default one set in init, so the refresh helpers can call it directly.
 * The default listener redraws the adapter's data and clears the spinner after 4000 ms.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SwipeRefreshRecyclerView extends SwipeRefreshLayout {

    private RecyclerView                  mRecyclerView;

    private DefaultOnRefreshListener      mDefaultOnRefreshListener;

    /**
     * Holds the listener last given to setOnRefreshListener. It is non-null after construction
     * because init installs the default.
     */
    private SwipeRefreshLayout.OnRefreshListener mListener;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        mDefaultOnRefreshListener = new DefaultOnRefreshListener();
        init(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultOnRefreshListener = new DefaultOnRefreshListener();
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
     * Overridden to remember the listener, because SwipeRefreshLayout does not call it when
     * refreshing is turned on from code.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mListener = listener;
    }

    /**
     * 列表滚动到顶部
     */
    public void scrollToTopSmoothly(int distance) {

        // Reads the adapter position of the first attached child. If that position is beyond
        // distance, the list first jumps to distance so the animation covers at most that many
        // items. Example: first 50 and distance 10 jumps to 10, then animates to 0.
        View child = mRecyclerView.getChildAt(0);
        int first = mRecyclerView.getChildAdapterPosition(child);
        if (first > distance) {
            mRecyclerView.scrollToPosition(distance);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 刷新数据
     */
    public void scrollToTopAndRefresh() {
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is called explicitly once the scroll has started.
        if (null != mListener) {
            setRefreshing(true);
        }
        mRecyclerView.smoothScrollToPosition(0);
        if (null != mListener) {
            mListener.onRefresh();
        }
    }

    /**
     * 刷新数据,直接滚动到顶部
     */
    public void scrollToTopAndRefreshAndShare() {
        if (null != mListener) {
            setRefreshing(true);
        }
        // Same steps as scrollToTopAndRefresh, but jumps to the top without animation.
        mRecyclerView.scrollToPosition(0);
        if (null != mListener) {
            mListener.onRefresh();
        }
    }

    /**
     * RecyclerView的scrollToPosition
     */
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * RecyclerView的smoothScrollToPosition
     */
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 默认刷新回调
     */
    private class DefaultOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Requires an adapter to be set, since getAdapter would otherwise return null here.
            mRecyclerView.getAdapter().notifyDataSetChanged();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(false);
                }
            }, 4000);
        }
    }
}
