package com.jd.wxsq.jzitem;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzitem.adapter.DaPeiAdapter;
import com.jd.wxsq.jzitem.bean.DaPeiItemBean;
import com.jd.wxsq.jzitem.utils.ProContants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The matches recommended for one product (opened by CollocationBiUrlFilter for a
 * collocation_bi.shtml?sku= link): the same recommendation request as the product page's match
 * area, shown two to a page. A match opens its detail page.
 */
public class DaOneActivity extends JzBaseActivity {
	private ViewPager mViewPager;
	private TextView mEmptyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_one);

		findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.vp_dapei);
		mEmptyTextView = (TextView) findViewById(R.id.tv_empty);

		String sku = getIntent().getStringExtra("sku");
		String url = ProContants.dapeiUrl + "&scene=1&skuid=" + sku + UserDao.getAntiXssToken();
		OkHttpUtil.get(this, url, new OkHttpUtil.GetJsonListener() {
			@Override
			public void onSuccess(JSONObject json) {
				ArrayList<DaPeiItemBean> daPeiItemBeans = new ArrayList<DaPeiItemBean>();
				try {
					if (json.getString("errCode").equals("0")) {
						JSONArray dapeiArray = json.getJSONArray("recommend_dapei");
						for (int i = 0; i < dapeiArray.length(); i++) {
							JSONObject dapei = dapeiArray.getJSONObject(i);
							DaPeiItemBean item = new DaPeiItemBean();
							item.setDapei_id(dapei.getString("dapei_id"));
							item.setTitle(dapei.getString("title"));
							item.setMainlogo(dapei.getString("mainlogo"));
							item.setDesc(dapei.getString("desc"));
							item.setPrice(dapei.getString("price"));
							daPeiItemBeans.add(item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				show(daPeiItemBeans);
			}

			@Override
			public void onFailure() {
				show(new ArrayList<DaPeiItemBean>());
			}
		});
	}

	private void show(ArrayList<DaPeiItemBean> daPeiItemBeans) {
		if (daPeiItemBeans.size() == 0) {
			mViewPager.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		} else {
			mEmptyTextView.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			mViewPager.setAdapter(new DaPeiAdapter(this, daPeiItemBeans));
		}
	}
}
