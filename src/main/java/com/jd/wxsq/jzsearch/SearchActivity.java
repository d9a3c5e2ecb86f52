package com.jd.wxsq.jzsearch;

import android.os.Bundle;

import com.jd.wxsq.commonbusiness.JzBaseActivity;

/**
 * 搜索框页面: hosts a single SearchFragment, opened by the action com.jd.wxsq.jzsearch.SearchActivity.
 * The launching intent's extras (keyword "mCurrentSearchKeyword", hidden word "Hiddenword") are
 * handed on as the fragment's arguments.
 */
public class SearchActivity extends JzBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_detail);

		// After recreation the fragment is found under its tag and keeps its saved state.
		SearchFragment searchFragment = (SearchFragment) findFragmentByTag(SearchFragment.class.getSimpleName());
		if(searchFragment == null)
		{
			searchFragment = new SearchFragment();
			searchFragment.setArguments(getIntent().getExtras());
		}

		initializeWithFragment(R.id.fragment_container, searchFragment, SearchFragment.class.getSimpleName());
	}
}
