/*
 * Pull-to-refresh container that builds its own divider-free ListView and fills itself with it;
 * callers reach the list through getRefreshableView. The default refresh listener loads nothing
 * and only hides the spinner 4 seconds later. Real loading needs a different listener set through
 * setOnRefreshListener.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeRefreshListView extends SwipeRefreshLayout {
    private ListView mListView;
    private DefaultOnRefreshListener mDefaultOnRefreshListener = new DefaultOnRefreshListener();

    public SwipeRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this, so the list is always the layout's only child, added at full
     * width and height.
     */
    protected void init(Context context) {
        mListView = new ListView(context);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDividerHeight(0);
        // Gives the refresh spinner a single colour.
        setColorSchemeColors(0xffe11644);
        setOnRefreshListener(mDefaultOnRefreshListener);
        addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ListView getRefreshableView() {
        return mListView;
    }

    /**
     * Hides the spinner by posting a delayed task on this view 4000 ms after each refresh.
     */
    private class DefaultOnRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh() {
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
