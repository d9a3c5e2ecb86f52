/*
 * Pauses the shared ImageLoader while the list is dragged or flung, and resumes it once scrolling
 * stops. It always passes the application context.
 */
package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import com.jd.wxsq.jztool.ImageLoader;

/**
 * recyclerView滚动监听
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    Context mContext;

    public RecyclerViewScrollListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        // The AbsListView constants are compared with RecyclerView states. Their values 0, 1 and 2
        // match RecyclerView's idle, dragging and settling states, so idle resumes loading and
        // both moving states pause it.
        switch (newState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                ImageLoader.getInstance().pause(mContext.getApplicationContext());
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume(mContext.getApplicationContext());
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().pause(mContext.getApplicationContext());
                break;
            default:
                break;
        }
    }

}
