/*
 * Backs a ListView with (description, passed) pairs. add and clear change the list and call
 * notifyDataSetChanged so the view redraws. getView renders each pair as the case text plus a
 * green pass label or a red fail label.
 */
package com.jd.wxsq.jzdal.test;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.wxsq.jzcircle.R;

import java.util.ArrayList;

class TestResultListAdapter extends BaseAdapter {

	/**
	 * Insertion order is display order, so position n in this list is row n on screen.
	 */
	private ArrayList<Pair<String, Boolean>> mTestCaseList = new ArrayList<Pair<String, Boolean>>();
	private Context mContext;

	public TestResultListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mTestCaseList.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		try {
			return mTestCaseList.get(position);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			Pair<String, Boolean> testData = mTestCaseList.get(position);
			// Reuses the recycled row when the ListView passes one in, so inflation happens only
			// for new rows.
			if (convertView == null) {
				view = View.inflate(mContext,
						R.layout.layout_jzdal_test_list_item, null);
			} else {
				view = convertView;
			}
			TextView tv_case = (TextView) view
					.findViewById(R.id.test_case);
			tv_case.setText(testData.first);

			TextView tv_result = (TextView) view
					.findViewById(R.id.test_result);
			// Unboxes the stored Boolean: true gives the green "passed" text, false the red
			// "failed" text.
			if (testData.second) {
				tv_result.setText("验证通过");
				tv_result.setTextColor(0xff66cc66);
			} else {
				tv_result.setText("验证失败");
				tv_result.setTextColor(0xffcc3333);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public void add(String testCase, boolean expect) {
		mTestCaseList.add(new Pair<String, Boolean>(testCase, expect));
		notifyDataSetChanged();
	}

	public void clear() {
		mTestCaseList.clear();
		notifyDataSetChanged();
	}

}
