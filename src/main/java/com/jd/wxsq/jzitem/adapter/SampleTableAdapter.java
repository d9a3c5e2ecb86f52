package com.jd.wxsq.jzitem.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.jzui.FixHeaderTable.adapters.TableAdapter;

/**
 * A table adapter whose cells are text: each cell inflates getLayoutResource(row, column) and
 * shows getCellString(row, column). Row -1 and column -1 are the headers.
 */
public abstract class SampleTableAdapter implements TableAdapter {
	private final DataSetObservable mDataSetObservable = new DataSetObservable();
	private final LayoutInflater mInflater;

	public SampleTableAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(getLayoutResource(row, column), parent, false);
		}
		// The cell layout is a TextView, or holds one with the id android.R.id.text1.
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: (TextView) convertView.findViewById(android.R.id.text1);
		if (text != null) {
			text.setText(getCellString(row, column));
		}
		return convertView;
	}
}
