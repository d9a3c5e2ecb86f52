/*
 * Shows every item of a BaseAdapter as a plain child of this LinearLayout, with no view recycling.
 * setAdapter stores the adapter and then calls bindLinearLayout at once, which asks the adapter
 * for each view with no convertView and no parent.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    private OnClickListener onClickListener = null;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires an adapter to be set. Each item view goes in at index i, so a new batch lands in
     * front of any children already present.
     */
    public void bindLinearLayout() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            addView(v, i);
            Log.v("countTAG", "" + i);
        }
    }

    public BaseAdapter getAdpater() {
        return this.adapter;
    }

    public void setAdapter(BaseAdapter adpater) {
        this.adapter = adpater;
        bindLinearLayout();
    }
}
