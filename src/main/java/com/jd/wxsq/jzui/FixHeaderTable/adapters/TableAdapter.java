/*
 * Declares what a table view needs from its data: row and column counts, each column's width and
 * each row's height, a cell view per row and column that may reuse convertView, view types for
 * reuse, and observer registration for data changes.
 */
package com.jd.wxsq.jzui.FixHeaderTable.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表格数据适配器接口. <br>
 */
public interface TableAdapter {
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;
    public void registerDataSetObserver(DataSetObserver observer);
    public void unregisterDataSetObserver(DataSetObserver observer);
    public int getRowCount();
    public int getColumnCount();
    public View getView(int row, int column, View convertView, ViewGroup parent);
    public int getWidth(int column);
    public int getHeight(int row);
    public int getItemViewType(int row, int column);
    public int getViewTypeCount();
}
