/*
 * Base class for one section type of the recycler list. Each subclass creates and binds its own
 * rows, keeps its own list of the rows it added, and mirrors every add into the manager's combined
 * list before asking the adapter to animate the change. Constructing a subclass registers it with
 * the adapter's manager, which assigns mViewType. Subclasses also act as generator nodes: in
 * ordered mode, a node's next() starts the following node's onGenerateData.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;

import java.util.ArrayList;
import java.util.List;

public abstract class JzRecyclerItemView<T extends JzRecyclerItemData> implements IRecyclerItemDataGenerator {
    /**
     * Assigned by the manager at registration. It is also the key into the manager's view map and
     * the type stamped on every row this view adds.
     */
    int mViewType;

    /**
     * Set by the manager only in ordered mode; it stays null for the last registered view.
     */
    public IRecyclerItemDataGenerator nextNode = null;

    /**
     * Rows this view added. The removal methods keep this list in step with the combined list.
     */
    private ArrayList<T> mDataArrayList = new ArrayList();

    private JzRecyclerViewDataManager mManager;

    public JzRecyclerItemView(JzRecyclerAdapter adapter) {
        // Registration happens here, so in unordered mode the manager calls onGenerateData before
        // the subclass's field initializers and constructor body have run.
        setRecyclerViewDataManager(adapter.getReallyDataManager());
    }

    abstract public View onCreateViewHolder(ViewGroup viewGroup);

    abstract public void onBindViewHolder(JzItemViewHolder viewHolder, int i, T object);

    private void setRecyclerViewDataManager(JzRecyclerViewDataManager manager) {
        mManager = manager;
        manager.addView(this);
    }

    public void addVirtualDataFirstByViewTypeOrderAndNotifyChanged() {
        // The cast is unchecked, so a bare JzRecyclerItemData is stored as a row of this type.
        addItemDataFirstByViewTypeOrderAndNotifyChanged((T)new JzRecyclerItemData());
    }

    public void addItemDataFirstWithViewTypeAndNotifyChanged(T item) {
        addItemDataFirstWithViewType(item);
        // The notification looks the item up in the combined list after insertion, so it reports
        // the index the manager actually chose.
        notifyItemInserted(item);
    }

    public void addItemDataFirstByViewTypeOrderAndNotifyChanged(T item) {
        addItemDataFirstByViewTypeOrder(item);
        notifyItemInserted(item);
    }

    private void addItemDataFirstWithViewType(T item) {
        // The type must be stamped before the manager call, because the manager finds this section
        // by scanning rows for mViewType.
        item.mViewType = mViewType;
        mDataArrayList.add(0, item);
        mManager.addItemDataFirstWithViewType(mViewType, item);
    }

    private void addItemDataFirstByViewTypeOrder(T item) {
        item.mViewType = mViewType;
        mDataArrayList.add(0, item);
        mManager.addItemDataFirstByViewTypeOrder(mViewType, item);
    }

    public void addVirtualDataLastAndNotifyChanged() {
        addItemDataLastAndNotifyChanged((T)new JzRecyclerItemData());
    }
    public void addVirtualDataLastByViewTypeOrderAndNotifyChanged() {
        addItemDataLastByViewTypeOrderAndNotifyChanged((T)new JzRecyclerItemData());
    }

    public void addItemDataLastAndNotifyChanged(T item) {
        addItemDataLast(item);
        notifyItemInserted(item);
    }

    public void addItemDataLastWithViewTypeAndNotifyChanged(T item) {
        addItemDataLastWithViewType(item);
        notifyItemInserted(item);
    }

    public void addItemDataLastByViewTypeOrderAndNotifyChanged(T item) {
        addItemDataLastByViewTypeOrder(item);
        notifyItemInserted(item);
    }
    public void addItemDataLastByViewTypeOrderAndNotifyChanged(List<T> items) {
        int curPosition = addItemDataLastByViewTypeOrder(items);
        // The manager returns the index of the first inserted row. The batch is contiguous, so one
        // range notification covers it.
        notifyItemInserted(curPosition,items.size());
    }

    private void addItemDataLastWithViewType(T item) {
        item.mViewType = mViewType;
        mDataArrayList.add(item);
        mManager.addItemDataLastWithViewType(mViewType, item);
    }

    private void addItemDataLastByViewTypeOrder(T item) {
        item.mViewType = mViewType;
        mDataArrayList.add(item);
        mManager.addItemDataLastByViewTypeOrder(mViewType, item);
    }

    private int addItemDataLastByViewTypeOrder(List<T> items) {
        for(T item:items) {
            item.mViewType = mViewType;
        }
        mDataArrayList.addAll(items);
        return mManager.addItemDataLastByViewTypeOrder(mViewType, items);
    }

    /**
     * Appends to the very end of the combined list regardless of type order, and sends no adapter
     * notification; callers must notify on their own.
     */
    public void addItemDataLast(T item) {
        item.mViewType = mViewType;
        mDataArrayList.add(item);
        mManager.addItemDataLast(item);
    }

    public void addItemDataLast(List<T> item) {
        for(T t:item){
            addItemDataLast(t);
        }
    }


    public void notifyAllThisItemsDataSetChanged() {
        for (T item : mDataArrayList) {
            notifyItem(item);
        }
    }

    /**
     * Rows no longer in the combined list are skipped without notice.
     */
    public void notifyItem(T item) {
        int index = mManager.mDataArrayList.indexOf(item);
        if (index != -1) {
            mManager.mAdapter.notifyItemChanged(index);
        }
    }

    private void notifyItemInserted(T item) {
        int index = mManager.mDataArrayList.indexOf(item);
        if (index != -1) {
            mManager.mAdapter.notifyItemInserted(index);
        }
    }

    private void notifyItemInserted(int position, int count) {
        mManager.mAdapter.notifyItemRangeInserted(position,count);
    }

    /**
     * Each index is read after the earlier removals, so the notifications match the shrinking
     * list. Rows not found in the combined list are still dropped from this view's own list.
     */
    public void notifyItemRemoved(List<T> items) {
        for (T item : items) {
            int index = mManager.mDataArrayList.indexOf(item);
            if (index != -1) {
                mManager.mDataArrayList.remove(item);
                mManager.mAdapter.notifyItemRemoved(index);
            }
        }
        mDataArrayList.removeAll(items);
    }

    /**
     * Unlike the batch version, this leaves this view's list unchanged when the row is missing
     * from the combined list.
     */
    public void notifyItemRemoved(T item) {
        int index = mManager.mDataArrayList.indexOf(item);
        if (index != -1) {
            mDataArrayList.remove(item);
            mManager.mDataArrayList.remove(item);
            mManager.mAdapter.notifyItemRemoved(index);
        }
    }

    public ArrayList<T> getItemAllDataList() {
        return mDataArrayList;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * The chain only moves forward when a subclass calls next(). new Handler() uses the calling
     * thread's Looper, so the call needs such a thread, and the next node is returned before it
     * has generated anything.
     */
    @Override
    public final IRecyclerItemDataGenerator next() {
        // Let the next item view generate its data after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nextNode != null) {
                    nextNode.onGenerateData();
                }
            }
        }, 50);
        return nextNode;
    }

    @Override
    public final boolean hasNext() {
        return nextNode != null;
    }

    /**
     * Two item views are equal when they share a view type, whatever their class or data.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameViewType = false;

        if (object != null && object instanceof JzRecyclerItemView) {
            sameViewType = this.mViewType == ((JzRecyclerItemView) object).mViewType;
        }

        return sameViewType;
    }
}
