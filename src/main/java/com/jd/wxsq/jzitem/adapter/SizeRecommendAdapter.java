/*
 * Adapts a TableBaseBean to the SampleTableAdapter table API. Row and column counts come from the
 * sizes of the bean's row and column lists, cell text is passed through from the bean, and each
 * width and height is the bean's measurement scaled by 1.2. A negative row or column index marks a
 * header cell, which gets the header layout; every other cell gets the body layout.
 */
package com.jd.wxsq.jzitem.adapter;

import android.content.Context;

import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.bean.TableBaseBean;

public class SizeRecommendAdapter extends SampleTableAdapter {
	private Context mContext;
	private TableBaseBean mSizeRecommendBean;

	public SizeRecommendAdapter(Context context, TableBaseBean sizeRecommendBean) {
		super(context);
		mContext = context;
		this.mSizeRecommendBean = sizeRecommendBean;
	}

	@Override
	public int getRowCount() {
		return mSizeRecommendBean.getRowList().size();
	}

	@Override
	public int getColumnCount() {
		return mSizeRecommendBean.getColumnList().size();
	}

	@Override
	public int getWidth(int column) {
		// The product is truncated to an int, so a measured 100 becomes 120 and 101 becomes 121
		// (121.2 cut down).
		return (int) (mSizeRecommendBean.getWidth(mContext, column) * 1.2);
	}

	@Override
	public int getHeight(int row) {
		return (int) (mSizeRecommendBean.getHeight(mContext, row) * 1.2);
	}

	@Override
	public String getCellString(int row, int column) {
		return mSizeRecommendBean.getCellString(row, column);
	}

	@Override
	public int getLayoutResource(int row, int column) {
		final int layoutResource;
		// Only the two types returned by getItemViewType are expected, which is why
		// getViewTypeCount returns 2.
		switch (getItemViewType(row, column)) {
		case 0:
			layoutResource = R.layout.item_table1_header;
			break;
		case 1:
			layoutResource = R.layout.item_table1;
			break;
		default:
			throw new RuntimeException("wtf?");
		}
		return layoutResource;
	}

	@Override
	public int getItemViewType(int row, int column) {
		// A cell is a header when either index is negative, so (-1, 3) and (2, -1) both give type
		// 0.
		if (row < 0 || column < 0)
			return 0;
		else
			return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
