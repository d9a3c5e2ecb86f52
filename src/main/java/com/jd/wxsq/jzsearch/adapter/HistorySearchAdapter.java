package com.jd.wxsq.jzsearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.wxsq.jzsearch.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Lists the search history, newest first. The entries are stored URL-encoded (see
 * SearchFragment.saveToHistoryKeyword), so each row shows the decoded keyword.
 */
public class HistorySearchAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mDataSource;

	public HistorySearchAdapter(Context context, List<String> data)
	{
		mContext = context;
		mDataSource = data;
	}

	@Override
	public int getCount()
	{
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
		}
		TextView keyword = (TextView) convertView.findViewById(R.id.tv_history_keyword);
		String text = mDataSource.get(position);
		try
		{
			text = URLDecoder.decode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		keyword.setText(text);
		return convertView;
	}
}
