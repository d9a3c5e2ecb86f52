package com.jd.wxsq.jzsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzsearch.adapter.FilterBrandAdapter;
import com.jd.wxsq.jzsearch.bean.BrandInfoBean;
import com.jd.wxsq.jzsearch.bean.SearchInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 品牌筛选: lists the brands of the search (SearchInfoBean brandInfo, names joined by ";") with a
 * check box each, at most six chosen at once (FilterBrandAdapter). The chosen brands also show as
 * chips in selectedLayout. Confirm returns them in "Brand" with RESULT_OK; back returns nothing.
 */
public class FilterBrandActivity extends JzBaseActivity {

	/** The brands chosen when the page opened ("SelectedBrand"). */
	public ArrayList<String> selectedBrand;
	/** The chosen brands, in the order they were chosen. */
	public HashMap<String, String> selectedData = new LinkedHashMap<String, String>();
	public LinearLayout selectedLayout;
	public TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_brand);

		Bundle extras = getIntent().getExtras();
		SearchInfoBean searchInfoBean = null;
		if (extras != null) {
			selectedBrand = extras.getStringArrayList("SelectedBrand");
			searchInfoBean = (SearchInfoBean) extras.getSerializable("SearchInfoBean");
		}
		if (selectedBrand == null) {
			selectedBrand = new ArrayList<String>();
		}

		String[] brands = new String[0];
		String[] brandIds = new String[0];
		BrandInfoBean brandInfo = searchInfoBean == null ? null : searchInfoBean.getBrandInfo();
		if (brandInfo != null && !TextUtils.isEmpty(brandInfo.getValue())) {
			brands = brandInfo.getValue().split(";");
			for (int i = 0; i < brands.length; i++) {
				brands[i] = brands[i].trim();
			}
			if (!TextUtils.isEmpty(brandInfo.getId())) {
				brandIds = brandInfo.getId().split(";");
			}
		}

		titleTextView = (TextView) findViewById(R.id.tv_title);
		selectedLayout = (LinearLayout) findViewById(R.id.ll_selected);

		findViewById(R.id.id_back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView brandListView = (ListView) findViewById(R.id.lv_brand);
		FilterBrandAdapter adapter = new FilterBrandAdapter(this, brands, brandIds);
		brandListView.setAdapter(adapter);
		adapter.updateTitle();

		findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("Brand", new ArrayList<String>(selectedData.keySet()));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
