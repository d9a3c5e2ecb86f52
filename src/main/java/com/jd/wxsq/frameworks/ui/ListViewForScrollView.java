/*
 * A ListView that measures itself tall enough to hold all of its rows, so inside a scrolling
 * parent it shows every item rather than a clipped viewport.
 */
package com.jd.wxsq.frameworks.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so all items are shown inside a ScrollView
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits. Integer.MAX_VALUE >> 2 is the largest
        // size that fits in the remaining bits, and with AT_MOST it lets ListView add up the
        // heights of all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);



    }


}
