/*
 * Callback for a click on a list item at a given adapter position.
 */
package com.jd.wxsq.jzcircle;

import android.view.View;

public interface RecyclerViewClickListener {
    public void recyclerViewItemClicked(View view, int position);
}
