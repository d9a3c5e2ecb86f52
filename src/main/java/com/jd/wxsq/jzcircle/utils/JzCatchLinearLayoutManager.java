/*
 * LinearLayoutManager that behaves like its parent, except that an IndexOutOfBoundsException
 * thrown while laying out children is printed and swallowed instead of propagating. The three
 * constructors pass straight through.
 */
package com.jd.wxsq.jzcircle.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * catch 线性布局
 */
public class JzCatchLinearLayoutManager extends LinearLayoutManager {
    public JzCatchLinearLayoutManager(Context context) {
        super(context);
    }

    public JzCatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public JzCatchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 捕获布局时抛出的 java.lang.IndexOutOfBoundsException。
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, the rest of that layout pass is skipped, so children may
        // stay partly laid out until the next pass.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
