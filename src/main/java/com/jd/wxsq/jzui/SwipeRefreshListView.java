/*
 * Pull-to-refresh container that creates its own divider-free ListView filling the layout. Callers
 * fill the list through getRefreshableView. Until another listener is installed, a pull shows the
 * spinner and hides it again after 4000 ms without loading anything.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeRefreshListView extends SwipeRefreshLayout {

    private ListView mListView;

    private DefaultOnRefreshListener mDefaultOnRefreshListener;

    public SwipeRefreshListView(Context context) {
        super(context);
        mDefaultOnRefreshListener = new DefaultOnRefreshListener();
        init(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultOnRefreshListener = new DefaultOnRefreshListener();
        init(context);
    }

    /**
     * A listener passed to setOnRefreshListener replaces this default. That listener must then
     * call setRefreshing(false) itself, or the spinner stays.
     */
    protected void init(Context context) {
        mListView = new ListView(context);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDividerHeight(0);
        setColorSchemeColors(0xffe11644);
        setOnRefreshListener(mDefaultOnRefreshListener);
        addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ListView getRefreshableView() {
        return mListView;
    }

    /**
     * 默认刷新回调
     */
    private class DefaultOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Posted on this view, so the spinner is cleared 4 seconds after each pull.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(false);
                }
            }, 4000);
        }
    }
}
