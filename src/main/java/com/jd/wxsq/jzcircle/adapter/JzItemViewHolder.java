/*
 * Holds a row's root view, which must be a ViewGroup, and its view type, so binding finds the item
 * view that created it.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class JzItemViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup mRootViewGroup;
    public int mViewType;

    public JzItemViewHolder(View itemView, int viewType) {
        super(itemView);
        mRootViewGroup = (ViewGroup)itemView;
        this.mViewType = viewType;
    }

}
