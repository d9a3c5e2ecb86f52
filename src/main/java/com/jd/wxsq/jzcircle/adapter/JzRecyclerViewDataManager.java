/*
 * Holds the single flat row list behind the adapter and the registered item views keyed by view
 * type. It places each new row so that rows of one type stay grouped in registration order. Item
 * views register through addView, which assigns view types 0, 1, 2 in order and, in ordered mode,
 * links them into a chain that startExecuteGenerateData starts. The insert methods return the
 * index they used so that callers can notify the adapter; they send no notification themselves.
 */
package com.jd.wxsq.jzcircle.adapter;

import android.util.SparseArray;

import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;

import java.util.ArrayList;
import java.util.List;

public class JzRecyclerViewDataManager<T extends JzRecyclerItemData> implements IRecyclerViewDataStrategy<T> {
    /**
     * Keys are view types. addView assigns size() as each new key, so keys are dense from 0 and
     * key order matches registration order.
     */
    SparseArray<JzRecyclerItemView> mRecyclerItemViewList = new SparseArray<>();
    ArrayList<T> mDataArrayList = new ArrayList();

    private boolean mExecuteOrder;

    JzRecyclerAdapter mAdapter;

    public JzRecyclerViewDataManager(boolean executeOrder) {
        mExecuteOrder = executeOrder;
    }


    public JzRecyclerViewDataManager addView(JzRecyclerItemView itemView) {
        // Re-adding a registered view keeps its type and slot, and in ordered mode it keeps the
        // successor already recorded for that slot.
        int index = mRecyclerItemViewList.indexOfValue(itemView);
        if (index == -1) {
            if (mExecuteOrder && mRecyclerItemViewList.size() > 0) {
                // The previous last view points to the newcomer, so the chain follows registration
                // order.
                mRecyclerItemViewList.get(mRecyclerItemViewList.keyAt(mRecyclerItemViewList.size() - 1)).nextNode = itemView;
            }
            itemView.mViewType = mRecyclerItemViewList.size();
            mRecyclerItemViewList.put(itemView.mViewType, itemView);
        } else {
            if (mExecuteOrder) {
                itemView.nextNode = mRecyclerItemViewList.get(mRecyclerItemViewList.keyAt(index)).nextNode;
            }
            mRecyclerItemViewList.setValueAt(index, itemView);
        }

        if (!mExecuteOrder) {
            // In unordered mode each view starts producing data the moment it registers.
            itemView.onGenerateData();
        }
        return this;
    }

    public void startExecuteGenerateData() {
        if (mExecuteOrder && (mRecyclerItemViewList.size() > 0)) {
            mRecyclerItemViewList.get(mRecyclerItemViewList.keyAt(0)).onGenerateData();
        }
    }

    @Override
    public int addItemDataLast(T item) {
        mDataArrayList.add(item);
        return mDataArrayList.size() - 1;
    }

    @Override
    public int addItemDataFirstWithViewType(int viewType, T item) {
        // Example: for types [0,1,1,2], adding a type-1 row inserts at index 1, ahead of the
        // existing type-1 rows. A type with no rows is appended.
        int position = getViewTypeFirstPosition(viewType);
        if (position != -1) {
            mDataArrayList.add(position, item);
        } else {
            mDataArrayList.add(item);
            position = mDataArrayList.size() - 1;
        }
        return position;
    }
    @Override
    public int addItemDataLastWithViewType(int viewType, T item){
        // Example: in [0,1,1,2], type 1 has its last row at 2, so the new row goes to 3 and 3 is
        // returned.
        int position = getViewTypeLastPosition(viewType);
        if (position != -1) {
            mDataArrayList.add(position+1, item);
            position++;
        } else {
            mDataArrayList.add(item);
            position = mDataArrayList.size() - 1;
        }
        return position;
    }

    @Override
    public int addItemDataFirstByViewTypeOrder(int viewType, T item) {
        int position = getViewTypeFirstPosition(viewType);
        if (position != -1) {
            mDataArrayList.add(position, item);
        } else {
            // When the type has no rows yet, its slot comes from where the type sits among the
            // registered types. The first type goes to the top and the last to the bottom. Any
            // other goes before the first row of the nearest later type that has rows, or at the
            // end if no later type has rows.
            int indexType = mRecyclerItemViewList.indexOfKey(viewType);
            if (indexType == 0) {
                position = 0;
                mDataArrayList.add(position, item);
            } else if (indexType == mRecyclerItemViewList.size() - 1) {
                mDataArrayList.add(item);
                position = mDataArrayList.size() - 1;
            } else {
                int nextViewType = mRecyclerItemViewList.keyAt(indexType + 1);
                position = getNextViewTypeFirstPosition(nextViewType);
                if (position == -1) {
                    mDataArrayList.add(item);
                    position = mDataArrayList.size() - 1;
                } else {
                    mDataArrayList.add(position, item);
                }
            }
        }
        return position;
    }

    @Override
    public int addItemDataLastByViewTypeOrder(int viewType, T item) {
        int position = getViewTypeLastPosition(viewType);
        if (position != -1) {
            mDataArrayList.add(position+1, item);
            position++;
        } else {
            int indexType = mRecyclerItemViewList.indexOfKey(viewType);
            if (indexType == 0) {
                position = 0;
                mDataArrayList.add(position, item);
            } else if (indexType == mRecyclerItemViewList.size() - 1) {
                mDataArrayList.add(item);
                position = mDataArrayList.size() - 1;
            } else {
                // Example: with types 0 to 3 registered and rows [0,0,1,1,3], adding a type-2 row
                // finds keyAt(3) = 3, whose first row is at 4. The row goes to 4, giving
                // [0,0,1,1,2,3].
                int nextViewType = mRecyclerItemViewList.keyAt(indexType + 1);
                position = getNextViewTypeFirstPosition(nextViewType);
                if (position == -1) {
                    mDataArrayList.add(item);
                    position = mDataArrayList.size() - 1;
                } else {
                    mDataArrayList.add(position, item);
                }
            }
        }
        return position;
    }

    /**
     * Uses the same placement as the single-row version, but returns the index of the first row of
     * the inserted block.
     */
    @Override
    public int addItemDataLastByViewTypeOrder(int viewType, List<T> items) {
        int position = getViewTypeLastPosition(viewType);
        if (position != -1) {
            mDataArrayList.addAll(position+1, items);
            position++;
        } else {
            int indexType = mRecyclerItemViewList.indexOfKey(viewType);
            if (indexType == 0) {
                position = 0;
                mDataArrayList.addAll(position, items);
            } else if (indexType == mRecyclerItemViewList.size() - 1) {
                mDataArrayList.addAll( items);
                // Example: with 5 rows, appending 3 makes the size 8 and the start index 5.
                position = mDataArrayList.size() - items.size();
            } else {
                int nextViewType = mRecyclerItemViewList.keyAt(indexType + 1);
                position = getNextViewTypeFirstPosition(nextViewType);
                if (position == -1) {
                    mDataArrayList.addAll(items);
                    position = mDataArrayList.size() - items.size();
                } else {
                    mDataArrayList.addAll(position, items);
                }
            }
        }
        return position;
    }

    /**
     * Scans the registered types from curViewType onward, including it, and returns the first row
     * of the first type that has rows, or -1.
     */
    private int getNextViewTypeFirstPosition(int curViewType) {
        int position = -1;
        for (int i = mRecyclerItemViewList.indexOfKey(curViewType); i < mRecyclerItemViewList.size(); i++) {
            position = getViewTypeFirstPosition(mRecyclerItemViewList.keyAt(i));
            if (position != -1) {
                break;
            }
        }
        return position;
    }

    /**
     * Returns -1 when no row has this type.
     */
    @Override
    public int getViewTypeFirstPosition(int viewType) {
        int index = -1;
        for (T item : mDataArrayList) {
            if (item.mViewType == viewType) {
                index = mDataArrayList.indexOf(item);
                break;
            }
        }
        return index;
    }

    public int getViewTypeLastPosition(int viewType) {
        int index = -1;
        // Scans from the end so that the first match is the section's last row.
        for(int i=mDataArrayList.size()-1;i>=0;i--){
            JzRecyclerItemData item = mDataArrayList.get(i);
            if (item.mViewType == viewType) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setAdapter(JzRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Needed after inserts that send no notification, such as addItemDataLast.
     */
    public void notifyAllDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }
}
