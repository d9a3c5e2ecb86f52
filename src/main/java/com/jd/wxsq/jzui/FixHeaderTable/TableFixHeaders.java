package com.jd.wxsq.jzui.FixHeaderTable;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.jzui.FixHeaderTable.adapters.TableAdapter;

/**
 * 表格: shows a TableAdapter as a grid. Row -1 is the header row and column -1 the header column;
 * cell (row, column) is getWidth(column) wide and getHeight(row) high. The table is laid out whole
 * (no own scrolling); it refills when the adapter reports a change.
 */
public class TableFixHeaders extends ViewGroup {
    private TableAdapter mAdapter;
    private int mRowCount = -1;
    private int mColumnCount = -1;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TableAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fill();
    }

    private void fill() {
        removeAllViews();
        mRowCount = mAdapter == null ? -1 : mAdapter.getRowCount();
        mColumnCount = mAdapter == null ? -1 : mAdapter.getColumnCount();
        for (int row = -1; row < mRowCount; row++) {
            for (int column = -1; column < mColumnCount; column++) {
                addView(mAdapter.getView(row, column, null, this));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int column = -1; column < mColumnCount; column++) {
            width += mAdapter.getWidth(column);
        }
        for (int row = -1; row < mRowCount; row++) {
            height += mAdapter.getHeight(row);
        }
        int index = 0;
        for (int row = -1; row < mRowCount; row++) {
            for (int column = -1; column < mColumnCount; column++) {
                getChildAt(index++).measure(MeasureSpec.makeMeasureSpec(mAdapter.getWidth(column), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mAdapter.getHeight(row), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        int top = getPaddingTop();
        for (int row = -1; row < mRowCount; row++) {
            int left = getPaddingLeft();
            int height = mAdapter.getHeight(row);
            for (int column = -1; column < mColumnCount; column++) {
                int width = mAdapter.getWidth(column);
                getChildAt(index++).layout(left, top, left + width, top + height);
                left += width;
            }
            top += height;
        }
    }
}
