/*
 * Insert operations on one flat list of rows grouped by view type; each returns the index where
 * the row landed, and getViewTypeFirstPosition finds where a type begins.
 */
package com.jd.wxsq.jzcircle.adapter;

import com.jd.wxsq.jzdal.bean.JzRecyclerItemData;

import java.util.List;

public interface IRecyclerViewDataStrategy<T extends JzRecyclerItemData> {

    int addItemDataFirstByViewTypeOrder(int viewType, T item);

    int addItemDataFirstWithViewType(int viewType, T item);

    int addItemDataLast(T item);

    int addItemDataLastByViewTypeOrder(int viewType, T item);

    int getViewTypeFirstPosition(int viewType);

    int addItemDataLastByViewTypeOrder(int viewType, List<T> dataList);

    int addItemDataLastWithViewType(int viewType, T item);
}
