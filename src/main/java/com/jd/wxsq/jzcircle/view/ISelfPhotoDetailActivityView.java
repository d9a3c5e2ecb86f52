/*
 * Lets callers reach the recycler adapter of a self-photo detail screen.
 */
package com.jd.wxsq.jzcircle.view;

import com.jd.wxsq.jzcircle.adapter.JzRecyclerAdapter;

public interface ISelfPhotoDetailActivityView {
    public JzRecyclerAdapter getJzRecyclerAdapter();
}
