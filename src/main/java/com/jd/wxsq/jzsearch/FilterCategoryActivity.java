package com.jd.wxsq.jzsearch;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzsearch.bean.CategoryBean;
import com.jd.wxsq.jzsearch.bean.FilterItemBean;
import com.jd.wxsq.jzsearch.bean.SearchInfoBean;
import com.jd.wxsq.jzsearch.view.FilterItemView;

import java.util.ArrayList;

/**
 * 品类筛选: "全部" and then one section per category group of the search: the third-level
 * categories (SearchInfoBean cateidList) under their parent (cid2List, matched by FClassification).
 * Picking one returns "Category" (the group name), "CategoryValueName" and "CategoryId" with
 * RESULT_OK (FilterUtils.selectCateListener); picking "全部" clears the category. Back returns
 * nothing.
 */
public class FilterCategoryActivity extends JzBaseActivity {

	private static final String ALL = "\u5168\u90e8";

	private ScrollView scrollView;
	private LinearLayout commonLayout;
	private ArrayList<View> filterItemViews = new ArrayList<View>();
	private String selectedValueName;
	private String selectedCategoryName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_category);

		findViewById(R.id.id_back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scrollView = (ScrollView) findViewById(R.id.sv_content);
		commonLayout = (LinearLayout) findViewById(R.id.ll_commonLayout);

		Bundle extras = getIntent().getExtras();
		SearchInfoBean searchInfoBean = (SearchInfoBean) extras.getSerializable("SearchInfoBean");
		selectedValueName = extras.getString("selectedValueName");
		selectedCategoryName = extras.getString("selectedCategoryName");

		boolean hasSelection = selectedValueName != null && selectedValueName.length() > 0;
		addSection(ALL, new String[] { ALL }, new String[] { "" }, hasSelection ? null : ALL);

		ArrayList<CategoryBean> cateidList = searchInfoBean.getCateidList();
		if (cateidList == null || cateidList.size() == 0) {
			return;
		}
		ArrayList<CategoryBean> placed = new ArrayList<CategoryBean>();
		if (searchInfoBean.getCid2List() != null) {
			for (CategoryBean group : searchInfoBean.getCid2List()) {
				ArrayList<CategoryBean> members = new ArrayList<CategoryBean>();
				for (CategoryBean cate : cateidList) {
					if (group.getClassification() != null && group.getClassification().equals(cate.getFClassification())) {
						members.add(cate);
					}
				}
				addGroup(group.getName(), members);
				placed.addAll(members);
			}
		}
		// Categories whose parent is not in the list form one more section.
		ArrayList<CategoryBean> rest = new ArrayList<CategoryBean>(cateidList);
		rest.removeAll(placed);
		addGroup("\u5206\u7c7b", rest);
	}

	private void addGroup(String groupName, ArrayList<CategoryBean> members) {
		if (members.size() == 0) {
			return;
		}
		String[] names = new String[members.size()];
		String[] ids = new String[members.size()];
		for (int i = 0; i < members.size(); i++) {
			names[i] = members.get(i).getName();
			ids[i] = members.get(i).getClassification();
		}
		String selected = groupName.equals(selectedCategoryName) && selectedValueName != null ? selectedValueName : null;
		addSection(groupName, names, ids, selected);
	}

	/**
	 * One expanded section whose boxes each return their category at once. selected (null for
	 * none) is the name whose box starts checked.
	 */
	private void addSection(String sortName, String[] names, String[] ids, String selected) {
		FilterItemBean fib = new FilterItemBean();
		fib.setType(FilterItemBean.TYPE_CATEGORY);
		fib.setCellWidth(LayoutParams.WRAP_CONTENT);
		fib.setSortname(sortName);
		fib.setSortid(sortName);
		fib.setItemname(names);
		fib.setItemvalue(ids);
		fib.setDefaultresult(selected);
		fib.setShouldDisplayContent(true);
		fib.setScrollView(scrollView);
		FilterItemView itemView = new FilterItemView(this);
		itemView.setFilterItem(this, fib, filterItemViews);
		commonLayout.addView(itemView);
	}
}
