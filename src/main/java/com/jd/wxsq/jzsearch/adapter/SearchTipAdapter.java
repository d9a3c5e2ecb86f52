/*
 * Renders search suggestion rows: each keyword is lowercased, every space-separated part of the
 * current search text is coloured red in it, and up to three tag buttons are shown. Tapping a tag
 * sends a Message to the SearchFragment's mMainThreadHandler with the keyword and tag joined by a
 * space. setCurrentKeyWord supplies the text to highlight. Empty input leaves the previous text in
 * place.
 */
package com.jd.wxsq.jzsearch.adapter;

import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jzsearch.SearchFragment;
import com.jd.wxsq.jzsearch.SearchTipItem;

import java.util.ArrayList;
import java.util.Locale;

public class SearchTipAdapter extends ArrayAdapter<SearchTipItem>
{
	private Context mContext = null;
	private String mCurrentSearchKeyword = "";
	private SearchFragment mSearchFragment = null;

	public SearchTipAdapter(Context context, SearchFragment searchFragment, ArrayList<SearchTipItem> searchTips)
	{
		super(context, 0, searchTips);
		this.mContext = context;
		this.mSearchFragment = searchFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, null);
		}
		SearchTipItem item = this.getItem(position);
		TextView keyword = (TextView) convertView.findViewById(R.id.search_tip_keyword);
		TextView amount = (TextView) convertView.findViewById(R.id.search_tip_amount);
		TextView[] tags = new TextView[]
			{ (TextView) convertView.findViewById(R.id.search_tip_tag0),
					(TextView) convertView.findViewById(R.id.search_tip_tag1),
					(TextView) convertView.findViewById(R.id.search_tip_tag2) };
		amount.setText("约" + String.valueOf(item.getAmount()) + "个商品");
		// The amount text is filled in but the view is always hidden.
		amount.setVisibility(View.GONE);

		// Both the keyword and each search part are lowercased with Locale.CHINA, so matching
		// ignores the case of Latin letters.
		final String lowerKeyword = item.getKeyword().toLowerCase(Locale.CHINA);
		SpannableStringBuilder style = new SpannableStringBuilder(lowerKeyword);  

		// Splits on single spaces, so "Red Run" gives "Red" and "Run". Each part is highlighted at
		// its first occurrence only.
		String[] searchKeys = mCurrentSearchKeyword.trim().split(" ");
		
		for(String key:searchKeys)
		{
			// For the keyword "red running shoes" and the part "Run", the lowercased "run" is
			// found at index 4, so characters 4 to 7 turn red.
			int indexOfKey = lowerKeyword.indexOf(key.trim().toLowerCase(Locale.CHINA));
			if(indexOfKey>=0)
			{
				style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fontRedE11644)),  indexOfKey, indexOfKey+key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
		
		keyword.setTextColor(mContext.getResources().getColor(R.color.fontTitle333333));
		keyword.setText(style);

		// With no tags, all three views are hidden and their listeners cleared, so a recycled row
		// cannot fire an old tag.
		if (item.getTag() == null)
		{
			for (int i = 0; i < 3; i++)
			{
				tags[i].setVisibility(View.GONE);
				tags[i].setOnClickListener(null);
			}
		}
		else
		{
			for (int i = 0; i < 3; i++)
			{
				// A tag array of length 2 shows the first two views and hides the third.
				if (item.getTag().length > i)
				{
					tags[i].setText(item.getTag()[i]);
					tags[i].setVisibility(View.VISIBLE);
					// A tap searches the lowercased keyword plus the tag, for example "red shoes"
					// and "men" give "red shoes men".
					tags[i].setOnClickListener(new OnTagClickListener(lowerKeyword + " " + item.getTag()[i]));
				}
				else
				{
					tags[i].setVisibility(View.GONE);
					tags[i].setOnClickListener(null);
				}
			}
		}

		return convertView;
	}

    public void setCurrentKeyWord(String keyWord)
    {
        // Null or empty input is ignored, so highlighting keeps the last non-empty keyword.
        if (!TextUtils.isEmpty(keyWord))
        {
        	mCurrentSearchKeyword = keyWord;
        }
    }
	
	private class OnTagClickListener implements View.OnClickListener
	{
		private String mTag = "";
		
		public OnTagClickListener(String tag)
		{
			this.mTag = tag;
		}
		
		@Override
		public void onClick(View v)
		{
			try
            {
                Message msg = Message.obtain();
                // The message goes to the fragment's handler with what set to 1 and the combined
                // keyword and tag as obj.
                msg.what = 1;
                msg.obj = mTag;
                mSearchFragment.mMainThreadHandler.sendMessage(msg);
            } catch (Exception e)
            {
                // Any exception from sending, such as a null handler, is swallowed, so the tap
                // then does nothing.
                e.getMessage();
            }
		}
	}
	
}
