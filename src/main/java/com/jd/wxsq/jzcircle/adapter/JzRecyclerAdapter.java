/*
 * Connects a JzRecyclerViewDataManager to a RecyclerView. The manager owns both the combined row
 * list and the item views keyed by view type, and this adapter only reads them. Each row's
 * mViewType picks the item view that creates and binds it, so every row must carry a type that has
 * a registered view. It also scrolls to positions, including to the first row of a given type.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;

public class JzRecyclerAdapter extends RecyclerView.Adapter<JzItemViewHolder> {
    JzRecyclerViewDataManager mRecyclerViewDataManager;

    private RecyclerView mRecyclerView;

    public JzRecyclerAdapter(RecyclerView mRecyclerView) {
        this(mRecyclerView, false);
    }

    /**
     * When executeOrder is true, item views generate data one after another, starting only at
     * startOrderRequestData; otherwise each one generates as soon as it registers.
     */
    public JzRecyclerAdapter(RecyclerView mRecyclerView, boolean executeOrder) {
        mRecyclerViewDataManager = new JzRecyclerViewDataManager(executeOrder);
        // The manager needs this adapter so that item views can send change notifications through
        // it.
        mRecyclerViewDataManager.setAdapter(this);
        this.mRecyclerView = mRecyclerView;
    }

    public void startOrderRequestData(){
        mRecyclerViewDataManager.startExecuteGenerateData();
    }

    @Override
    public JzItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // type is the registration index the manager assigned, which is also the view's key in the
        // map.
        JzRecyclerItemView itemView = (JzRecyclerItemView) mRecyclerViewDataManager.mRecyclerItemViewList.get(type);
        View view = itemView.onCreateViewHolder(viewGroup);
        return new JzItemViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(JzItemViewHolder viewHolder, int i) {
        // Uses the type stored in the holder rather than recomputing it, then binds the row at
        // position i of the combined list.
        JzRecyclerItemView itemView = (JzRecyclerItemView) mRecyclerViewDataManager.mRecyclerItemViewList.get(viewHolder.mViewType);
        itemView.onBindViewHolder(viewHolder, i, (JzRecyclerItemData) mRecyclerViewDataManager.mDataArrayList.get(i));
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewDataManager.mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((JzRecyclerItemData) mRecyclerViewDataManager.mDataArrayList.get(position)).mViewType;
    }

    public JzRecyclerViewDataManager getReallyDataManager() {
        return mRecyclerViewDataManager;
    }

    public void scrollToPosition(int position) {
        mRecyclerView.getLayoutManager().scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Only LinearLayoutManager and its subclasses scroll here; any other layout manager is
        // left as it is.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    public void scrollToByViewTypeFirstPosition(int viewType) {
        int pos = getReallyDataManager().getViewTypeFirstPosition(viewType);
        // -1 means no row of that type exists, so no scroll happens.
        if (pos != -1) {
            scrollToPosition(pos);
        }
    }

    public void scrollToByViewTypeFirstPositionWithOffset(int viewType, int offset) {
        int pos = getReallyDataManager().getViewTypeFirstPosition(viewType);
        if (pos != -1) {
            scrollToPositionWithOffset(pos, offset);
        }
    }
}
