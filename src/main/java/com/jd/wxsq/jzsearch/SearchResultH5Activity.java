/*
 * Hosts SearchResultFragment: it reads the keyword and hidden-word id from the launching intent
 * and hands them over as fragment arguments.
 */
package com.jd.wxsq.jzsearch;

import android.content.Intent;
import android.os.Bundle;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jztool.JzIntent;

public class SearchResultH5Activity extends JzBaseActivity
{
	/**
	 * Also used by SearchResultFragment as its argument and saved-state keys.
	 */
	public static final String EXTRA_KEYWORD = "keyword";
	public static final String EXTRA_HIDDENWORDID = "hiddenwordId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_detail);
		
		Intent intent = getIntent();
		String keyword = JzIntent.getStringExtra(intent, EXTRA_KEYWORD); 
		long hiddenwordId = JzIntent.getLongExtra(intent, EXTRA_HIDDENWORDID, 0);
		// A fragment already present under its tag, e.g. after recreation, is reused as it is and
		// keeps its own state; only a new one receives the intent's values.
		SearchResultFragment searchResultFragment = (SearchResultFragment) findFragmentByTag(SearchResultFragment.class.getSimpleName());
		if(searchResultFragment == null)
		{
			searchResultFragment = new SearchResultFragment();
			
			Bundle bd = new Bundle();
			if(keyword != null) {
				bd.putString(EXTRA_KEYWORD, keyword);
			}
			// 0 when the intent carries no id, the same default the fragment reads.
			bd.putLong(EXTRA_HIDDENWORDID, hiddenwordId);
			searchResultFragment.setArguments(bd);
		}
		
		initializeWithFragment(R.id.fragment_container, searchResultFragment, SearchResultFragment.class.getSimpleName());
	}
}
