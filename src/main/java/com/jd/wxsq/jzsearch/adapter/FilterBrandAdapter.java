/*
 * Lists up to 100 brand names with checkboxes and keeps them in step with the hosting
 * FilterBrandActivity, whose selectedData map, selectedLayout chip row and titleTextView it edits
 * directly. The adapter casts its context to FilterBrandActivity everywhere, so it must be created
 * with one. Tapping a row toggles the brand. Unchecking a chip goes through
 * BrandItemOnClickListener, which removes the brand and redraws the list. selectedCheckbox maps
 * each brand name to its chip, so a brand gets one chip at most.
 */
package com.jd.wxsq.jzsearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzsearch.FilterBrandActivity;
import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jzsearch.utils.FilterUtils;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.HashMap;

public class FilterBrandAdapter extends BaseAdapter
{
	private Context mContext;
	private String[] mDataSource;
	private String[] mDataid;
	/**
	 * Maps a brand name to its chip view in selectedLayout. Its size is what the six-item cap is
	 * checked against.
	 */
	private HashMap<String, View> selectedCheckbox = new HashMap<>();

	public FilterBrandAdapter(Context context, String[] data, String[] dataid)
	{
		mContext = context;
		mDataSource = data;
		mDataid = dataid;
		// Preselected brands become chips before any row is drawn, so the first getView already
		// finds them in selectedData.
		for (String aSelectedBrand : ((FilterBrandActivity) mContext).selectedBrand)
		{
			addSelectedData(aSelectedBrand);
		}
	}
	
	@Override
	public int getCount()
	{
		// Caps the row count at 100. A 250-name array shows 100 rows, and a 40-name array shows
		// all 40.
		return mDataSource.length < 100 ? mDataSource.length : 100;
	}

	@Override
	public Object getItem(int position)
	{
		if (position < 0 || position >= mDataSource.length)
			return null;
		return mDataSource[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_brand, null);
		}
		
		TextView brandname = (TextView) convertView.findViewById(R.id.tv_brand_name);
		brandname.setText("" + mDataSource[position]);
		
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_brand);
		// The tick comes from selectedData rather than the recycled view, so a reused row never
		// keeps the previous brand's state.
		if (((FilterBrandActivity) mContext).selectedData.containsKey(mDataSource[position]))
		{
			checkBox.setChecked(true);
		} 
		else
		{
			checkBox.setChecked(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chip is looked up in the map and removed from the layout before its map
				// entry is dropped, because removeView needs that lookup.
				if (checkBox.isChecked())
				{
					PtagUtils.addPtag("7121.12.5");
					checkBox.setChecked(false);
					((FilterBrandActivity) mContext).selectedData.remove(mDataSource[position]);
					((FilterBrandActivity) mContext).selectedLayout.removeView(selectedCheckbox.get(mDataSource[position]));
					selectedCheckbox.remove(mDataSource[position]);					
				}
				else
				{
					PtagUtils.addPtag("7121.12.4");
					// With six chips already present, a seventh tap shows a toast and returns
					// before any state or title changes.
					if (selectedCheckbox.size() == 6)
					{
						JzToast.makeText((FilterBrandActivity)mContext, "最多选择六项～", JzToast.DELAY_1000).show();
						return;
					}
					checkBox.setChecked(true);
					addSelectedData(mDataSource[position]);
				}
				
				updateTitle();
			}
		});
		return convertView;
	}
	
	public void addSelectedData(String data)
	{
		((FilterBrandActivity) mContext).selectedData.put(data, "valueId");
		CheckBox cb_checkBox = FilterUtils.createCheckBox(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtil.dp2px(mContext, 30),
				data, true, new BrandItemOnClickListener(this, selectedCheckbox, ((FilterBrandActivity) mContext).selectedLayout, ((FilterBrandActivity) mContext).selectedData));
		// A chip is added only for a brand that has none yet. It goes in at index 0, so the newest
		// chip is shown first, and it is 30dp tall with 10dp margins on the left, top and bottom.
		if (!selectedCheckbox.containsKey(data))
		{
			selectedCheckbox.put(data, cb_checkBox);
			LinearLayout.LayoutParams cd_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtil.dp2px(mContext, 30));
			cd_lp.setMargins(ConvertUtil.dp2px(mContext, 10), ConvertUtil.dp2px(mContext, 10), 0, ConvertUtil.dp2px(mContext, 10));
			((FilterBrandActivity) mContext).selectedLayout.addView(cb_checkBox, 0, cd_lp);
		}
	}
	
	public void updateTitle()
	{
		// Shows the chosen count out of 6 when anything is selected, and otherwise a prompt naming
		// the six-brand limit.
		if (((FilterBrandActivity) mContext).selectedData.size() > 0)
		{
			((FilterBrandActivity) mContext).titleTextView.setText("已选择 (" + ((FilterBrandActivity) mContext).selectedData.size() + "/" + "6)");
		}
		else
		{
			((FilterBrandActivity) mContext).titleTextView.setText("未选择 (最多可选" + 6 + "个品牌)");
		}
	}
	
	public class BrandItemOnClickListener implements
			CompoundButton.OnCheckedChangeListener
	{
		BaseAdapter adapter;
		HashMap<String, String> selectedData;
		ViewGroup container;
		HashMap<String, View> selectedCheckbox;

		public BrandItemOnClickListener(BaseAdapter adapter,
				HashMap<String, View> selectedCheckbox, ViewGroup container,
				final HashMap<String, String> selectedData)
		{
			this.selectedCheckbox = selectedCheckbox;
			this.container = container;
			this.selectedData = selectedData;
			this.adapter = adapter;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			// Only unchecking acts. The chip's text is the brand name, which is used as the key
			// for both maps. The chip is then removed and the list redrawn, so the matching row's
			// checkbox clears.
			if (!isChecked)
			{
				PtagUtils.addPtag("7121.12.7");
				selectedData.remove(buttonView.getText() + "");
				selectedCheckbox.remove(buttonView.getText() + "");
				container.removeView((View) buttonView);
				adapter.notifyDataSetChanged();
			}
			// Calls the outer adapter's updateTitle on every change, checked or not.
			updateTitle();
		}

	}
}
