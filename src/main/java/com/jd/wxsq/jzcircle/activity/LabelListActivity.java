/*
 * Shows labels fetched from the server as two flow layouts of radio buttons, one per group, and
 * returns the chosen label to the caller. onCreate binds the views, reads the preselected id from
 * the intent and starts a GET request. GetLabelListListener parses the reply into boyLabelList and
 * girlLabelList, then calls setData, which builds one button per label. The buttons share
 * radioList and a checked handler, so picking one unchecks the buttons before it in radioList,
 * sets the result to the label's name and id, and finishes the activity.
 */
package com.jd.wxsq.jzcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzcircle.bean.LabelBean;
import com.jd.wxsq.jzcircle.view.MyFlowLayout;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelListActivity extends JzBaseActivity {
	/**
	 * Filled only by GetLabelListListener.onSuccess: the group whose fname is "男生" goes here, and
	 * every other group goes to girlLabelList.
	 */
	private LinkedList<LabelBean> boyLabelList = new LinkedList<LabelBean>();
	private LinkedList<LabelBean> girlLabelList = new LinkedList<LabelBean>();
	MyFlowLayout girlFlowlayout;
	MyFlowLayout boyFlowlayout;
	/**
	 * Every button built by setData, girl labels first and then boy labels; OnLabelClickListener
	 * walks it in this order.
	 */
	private List<RadioButton> radioList = new ArrayList<RadioButton>();
	/**
	 * Id of the label to show as selected, taken from the "id" extra; if the extra is absent it
	 * becomes null and no button matches it.
	 */
	private String labelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_list);
		initView();
		initData();
	}

	private void initView() {
		girlFlowlayout = (MyFlowLayout)findViewById(R.id.girl_flowlayout);
		boyFlowlayout = (MyFlowLayout) findViewById(R.id.boy_flowlayout);
		ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
		/*************返回键***************/
		activity_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		labelId =getIntent().getStringExtra("id");
		// The request starts after initView, so the flow layouts are already bound when setData
		// adds buttons to them.
		getLabelList();
	};

	private void getLabelList() {
		String url = "http://wq.shop.example/appcircle/GetLabelList?recommand=0";
		OkHttpUtil.get(this, url, new GetLabelListListener());
	}

	private void setData() {
		// One params object with 10dp top and right margins is passed to every addView call, so
		// all labels get the same spacing.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.topMargin = ConvertUtil.dip2px(this, 10);
		lp.rightMargin = ConvertUtil.dip2px(this, 10);

		for(int i=0;i<girlLabelList.size();i++){
			LabelBean mLabel = girlLabelList.get(i);
			RadioButton radioButton = getRadioButton(mLabel);
			girlFlowlayout.addView(radioButton, lp);
			radioList.add(radioButton);
		}
		
		for(int i=0;i<boyLabelList.size();i++){
			LabelBean mLabel = boyLabelList.get(i);
			RadioButton radioButton = getRadioButton(mLabel);
			boyFlowlayout.addView(radioButton, lp);
			radioList.add(radioButton);
		}
		
	}
	
	private RadioButton getRadioButton(LabelBean label) {
		RadioButton radioButton = new RadioButton(this);
		radioButton.setButtonDrawable(getResources().getDrawable(R.color.transparent));
		radioButton.setText(label.getName());
		radioButton.setTextColor(getResources().getColor(R.color.fontTitle333333));
		radioButton.setTextSize(12);
		// The tag holds the label id, and OnLabelClickListener matches buttons by comparing tags,
		// not references.
		radioButton.setTag(label.getId());
		radioButton.setBackgroundResource(R.drawable.label_bg);
		radioButton.setOnCheckedChangeListener(new OnLabelClickListener(label));
		// Pre-checks the button whose id equals the id passed in and colours it red, so the
		// caller's current label shows as selected.
		if(label.getId().equals(labelId)){
			radioButton.setChecked(true);
			radioButton.setTextColor(getResources().getColor(R.color.fontRedE11644));
		}
		return radioButton;
	}

	private class GetLabelListListener implements OkHttpUtil.GetJsonListener {
		@Override
		public void onFailure() {
			Toast.makeText(LabelListActivity.this, "获取标签失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(JSONObject json) {
			try {
				int retCode = json.getInt("ret");
				// A non-zero ret means the server rejected the request: its err text is shown and
				// no buttons are built.
				if (retCode != 0) {
					JzToast.makeText(LabelListActivity.this,
							"" + json.getString("err"), Toast.LENGTH_SHORT).show();
				} else {
					JSONArray jsonArray = json.getJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Groups are split by an exact match on fname: "男生" fills
							// boyLabelList, and any other name, including an unexpected one, fills
							// girlLabelList.
							if (jsonObject.getString("fname")
									.equals("男生")) {
								JSONArray jsonArrayBoy = jsonObject
										.getJSONArray("array");
								if (jsonArrayBoy != null
										&& jsonArrayBoy.length() > 0) {
									for (int j = 0; j < jsonArrayBoy.length(); j++) {
										LabelBean label = new LabelBean();
										JSONObject jsonObjectBoy = jsonArrayBoy
												.getJSONObject(j);
										label.setId(jsonObjectBoy
												.getString("id"));
										label.setName(jsonObjectBoy
												.getString("name"));
										boyLabelList.add(label);
									}
								}
							} else {
								JSONArray jsonArrayGirl = jsonObject
										.getJSONArray("array");
								if (jsonArrayGirl != null
										&& jsonArrayGirl.length() > 0) {
									for (int j = 0; j < jsonArrayGirl.length(); j++) {
										LabelBean label = new LabelBean();
										JSONObject jsonObjectGirl = jsonArrayGirl
												.getJSONObject(j);
										label.setId(jsonObjectGirl
												.getString("id"));
										label.setName(jsonObjectGirl
												.getString("name"));
										girlLabelList.add(label);
									}
								}
							}
						}
					}
					// Runs even when data is empty, in which case both loops in setData add
					// nothing.
					setData();
				}

			} catch (Exception e) {
				// A missing key or wrong type anywhere in the reply throws and lands here; labels
				// parsed before it stay in the lists, but setData is not called, so no buttons
				// appear.
				e.printStackTrace();
				Toast.makeText(LabelListActivity.this, "获取标签失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	private class OnLabelClickListener implements CompoundButton.OnCheckedChangeListener {
		LabelBean mLabel;
		public OnLabelClickListener(LabelBean label){
			mLabel = label;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking events, including those this loop causes on other buttons, fall through
			// and do nothing.
			if (isChecked) {
				for (int j = 0; j < radioList.size(); j++) {
					RadioButton viewChild = radioList.get(j);
					// Buttons before the match in radioList are unchecked and greyed. The return
					// after the match leaves any later buttons untouched, since the activity is
					// finishing.
					if (viewChild.getTag().equals(buttonView.getTag())) {
						viewChild.setChecked(true);
						viewChild.setTextColor(getResources().getColor(R.color.fontRedE11644));

						// 设置标签
						Intent intent = new Intent();
						intent.putExtra("name", mLabel.getName());
						intent.putExtra("id", mLabel.getId());
						// The caller receives the label's name and id in the "name" and "id"
						// extras together with RESULT_OK.
						setResult(Activity.RESULT_OK, intent);
						finish();
						return;
					} else {
						viewChild.setChecked(false);
						viewChild.setTextColor(getResources().getColor(R.color.fontTitle333333));
					}
				}
			}
			
		}
	}
}
