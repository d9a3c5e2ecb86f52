/*
 * Wraps one RecyclerView row for OrderConfirmActivity, keeping that activity and the row's root
 * view, which must be a ViewGroup because the constructor casts it.
 */
package com.jd.wxsq.jztrade;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class ItemViewHolder extends RecyclerView.ViewHolder {

    final OrderConfirmActivity activity;

    public ViewGroup mRootViewGroup;

    public ItemViewHolder(OrderConfirmActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        mRootViewGroup = (ViewGroup) itemView;
    }
}
