/*
 * Shows a filter screen for a search result and returns the chosen filters to its caller. onCreate
 * reads the caller's selections and a SearchInfoBean from the intent extras, computes cell sizes,
 * and then builds the groups in a fixed order: address, shipping and ico boxes, price, color, size
 * and extra property groups. That order matters because the ptag counter and the shared
 * filterItemViews list, which starts with the price layout, fill as each group is built. Brand and
 * category come back from child activities through onActivityResult. A picked address arrives over
 * EventBus and is turned into ids by chained requests that end in cookies. Two layout listeners
 * track the soft keyboard; dispatchTouchEvent and the bottom bar react to that state, and the
 * confirm button packs everything into a RESULT_OK intent.
 */
package com.jd.wxsq.jzsearch;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.AddressBean;
import com.jd.wxsq.commonbusiness.AddressSelector;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.FlowLayout;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzsearch.bean.CommenInfoBean;
import com.jd.wxsq.jzsearch.bean.CommonPropertyBean;
import com.jd.wxsq.jzsearch.bean.FilterItemBean;
import com.jd.wxsq.jzsearch.bean.PriceInfoBean;
import com.jd.wxsq.jzsearch.bean.SearchInfoBean;
import com.jd.wxsq.jzsearch.utils.FilterUtils;
import com.jd.wxsq.jzsearch.view.AnimationLinearLayout;
import com.jd.wxsq.jzsearch.view.FilterItemView;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterActivity extends JzBaseActivity {

	/**
	 * Handed to the price header's click listener and to every FilterItemBean, so each group can
	 * work with the same scroll container.
	 */
	public ScrollView scrollView;
	LinearLayout commonLayout;
	LinearLayout containerLayout,priceLayout;
	LinearLayout bottomLayout;

	SearchInfoBean searchInfoBean;
	RelativeLayout cateLayout,brandLayout;
	TextView cateContentTextView;
	String CategoryValueName,CategoryTitleName	;
	ImageView extendImageView;
	RelativeLayout rootLayout;
	/**
	 * Set only by OnGlobalLayoutListener; dispatchTouchEvent reads it to decide whether a tap
	 * outside the price inputs is swallowed.
	 */
	Boolean isKeyboardOpen = false;
			
	TextView brandContentTextView;
	TextView addressTextView;
	
	/**
	 * Holds an "L<id>M<id>" code or the empty string; confirm sends it only when it is non-empty.
	 */
	String selectedCategory="";
	/**
	 * Starts with priceLayout and is passed to each FilterItemView and to the price header
	 * listener. Confirm and reset act only on the FilterItemView and AnimationLinearLayout
	 * entries, and initCommonList stops adding groups once the list's size passes nine.
	 */
	ArrayList<View> filterItemViews = new ArrayList<View>();
	/**
	 * Holds at most two boxes, built from the ppmsCid1s and ppmsCid2s texts when those texts are
	 * non-null.
	 */
	ArrayList<CheckBox> icoList = new ArrayList<CheckBox>();
	/**
	 * Holds exactly four shipping boxes, in the order added in initShippingAndIco; confirm reads
	 * their labels to look up codes.
	 */
	ArrayList<CheckBox> filterList = new ArrayList<CheckBox>();
	/**
	 * Index 0 is always the default-label box; priceListener and reset re-check priceList.get(0)
	 * to fall back to no price limit.
	 */
	ArrayList<CheckBox> priceList = new ArrayList<CheckBox>();
	ArrayList<String> selectedBrand = new ArrayList<String>();
	ArrayList<String> selectedColor = new ArrayList<String>();
	ArrayList<String> selectedSize = new ArrayList<String>();
	/**
	 * Maps a property sort id to the values the caller had chosen. Confirm also uses its keys to
	 * decide which groups produce a CommonPropertyBean.
	 */
	HashMap<String,ArrayList<String>> mCommNameList = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps a property sort id to ids joined by "||"; initCommonList uses it only when
	 * mCommNameList has no entry for that id.
	 */
	private HashMap<String,String> mSrceenFiltType = new HashMap<String, String>();
	
	/**
	 * Computed once in onCreate, before any checkbox is created, because every createCheckBox call
	 * takes these sizes.
	 */
	int one_third_cellWidth = 0;
	int one_five_cellWidth = 0;
	int cellHeight = 0;

	@TargetApi(16)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
        // The guard avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) 
        {
            EventBus.getDefault().register(this);
        }
		
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.background_black);
		getWindow().setBackgroundDrawable(drawable);
		
		// Tapping outside the inputs closes the soft keyboard
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		rootLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			}
		});
		
		
		// Track the soft keyboard state through root layout height changes
		OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener(rootLayout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		
		// Hide the bottom bar while the soft keyboard is shown
		setBottomHiddenListener();

		scrollView = (ScrollView) this.findViewById(R.id.sv_content);

		Bundle extras = getIntent().getExtras();
		// The extras must be non-null and must hold a SearchInfoBean; every init method below
		// reads searchInfoBean without a null check.
		searchInfoBean = (SearchInfoBean) extras.getSerializable("SearchInfoBean");
		
		
		// These replace the empty defaults with whatever the intent holds, so they can become null
		// when a key is absent.
		selectedBrand = extras.getStringArrayList("Brand");
		selectedColor = extras.getStringArrayList("Color");
		selectedSize = extras.getStringArrayList("Size");
		selectedCategory = extras.getString("Category");
		
		mCommNameList = (HashMap<String, ArrayList<String>>) extras.getSerializable("CommNameList");
		mSrceenFiltType = (HashMap<String, String>) extras.getSerializable("CommonList");
		
		
		dm = getResources().getDisplayMetrics(); 
		// Example with widthPixels 1080 at density 3: 41 dp is 123 px, so (1080 - 123) / 3 gives
		// 319 px per cell in a three-column row. The five-column width works the same way: 63 dp
		// is 189 px, and (1080 - 189) / 5 gives 178 after integer division.
		one_third_cellWidth = (dm.widthPixels - ConvertUtil.dp2px(this, 41)) / 3;
		one_five_cellWidth = (dm.widthPixels - ConvertUtil.dp2px(this, 63)) / 5;
		cellHeight = ConvertUtil.dp2px(this, 30);
		
		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		// disableTransitionType and setStartDelay with a transition type need API 16. Appear and
		// disappear animations are off, so only the layout change runs. When a group collapses,
		// its siblings move with no start delay.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			LayoutTransition transition = new LayoutTransition();
			transition.disableTransitionType(LayoutTransition.APPEARING);
			transition.disableTransitionType(LayoutTransition.DISAPPEARING);
			transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			containerLayout.setLayoutTransition(transition);
		}
		
		
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		addressTextView = (TextView) findViewById(R.id.tv_color);
		
		brandContentTextView = (TextView) findViewById(R.id.tv_brandcontent);
		brandContentTextView.setText(getBrandText(selectedBrand));
		
		cateContentTextView = (TextView) findViewById(R.id.tv_catecontent);
		CategoryTitleName = searchInfoBean.getCategoryTitleName();
		CategoryValueName = searchInfoBean.getCategoryValueName();
		// Both names must be non-empty to show "Title/Value"; otherwise the default label is
		// shown.
		if (CategoryTitleName != null && CategoryValueName != null && CategoryTitleName.length() > 0 && CategoryValueName.length() > 0){
			cateContentTextView.setText(CategoryTitleName + "/" + CategoryValueName);
		}else{
			cateContentTextView.setText("\u5168\u90e8");
		}
		commonLayout = (LinearLayout) findViewById(R.id.ll_commonLayout);
		
		cateLayout = (RelativeLayout) findViewById(R.id.rl_cate);
		brandLayout = (RelativeLayout) findViewById(R.id.rl_brand);
		
		
		
		ImageView backView = (ImageView) findViewById(R.id.id_back_btn);
		
		backView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				PtagUtils.addPtag("7121.9.1");
				finish();
			}
        	
        });
		
		brandLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7121.9.17");
				Intent intent = new Intent(FilterActivity.this,FilterBrandActivity.class);
				// Request code 0 is matched by onActivityResult to read back the "Brand" list.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putStringArrayListExtra("SelectedBrand", selectedBrand);
				intent.putExtra("SearchInfoBean", searchInfoBean);

				FilterActivity.this.startActivityForResult(intent, 0);	
				
			}
		});
		
		cateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7121.9.16");
				Intent intent = new Intent(FilterActivity.this,FilterCategoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SearchInfoBean",searchInfoBean);
				intent.putExtra("selectedValueName", CategoryValueName);
				intent.putExtra("selectedCategoryName", CategoryTitleName);
				// Request code 1 is matched by onActivityResult to read back the category name,
				// value and id.
				FilterActivity.this.startActivityForResult(intent, 1);		
				
			}
		});
		
		priceLayout = (LinearLayout) findViewById(R.id.ll_price);
		extendImageView = (ImageView) findViewById(R.id.img_extend);
		
		// Added before any FilterItemView, so priceLayout is always entry 0 of filterItemViews.
		filterItemViews.add(priceLayout);
		
		mCollapseAnimation = AnimationUtils.loadAnimation(this, R.anim.collapse);
		
		// Root scale animations played around the address popup
		mScalInAnimation1 = AnimationUtils.loadAnimation(this,
                R.anim.root_in);
		mScalInAnimation2 = AnimationUtils.loadAnimation(this,
                R.anim.root_in2);
		// When the first scale-in ends, its listener starts mScalInAnimation2, so the two play
		// back to back on rootLayout.
		mScalInAnimation1.setAnimationListener(new ScalInAnimation1());
		
		mScalOutAnimation = AnimationUtils.loadAnimation(this, R.anim.root_out);
		
		
		et_price_start = (EditText)findViewById(R.id.et_price_start);
		et_price_end = (EditText)findViewById(R.id.et_price_end);

		price_content = (TextView) findViewById(R.id.tv_pricecontent);

		Button resetButton = (Button) this.findViewById(R.id.btn_reset);
		Button confirmButton = (Button) this.findViewById(R.id.btn_confirm);

		resetButton.setOnClickListener(resetListener);
		confirmButton.setOnClickListener(confirmListener);
		
		RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
		addressLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7121.9.5");
				showCityPopupWindow();
				
			}
		});
		
		initAddress();
		
		ArrayList<String> selectedShipping = new ArrayList<String>();
		String ShippingName = searchInfoBean.getShippingName();
		// ShippingName is ';'-separated; for example "A;B;" splits to [A, B] because trailing
		// empty parts are dropped. Those labels are matched exactly against the four shipping box
		// labels.
		if (ShippingName != null && ShippingName.split(";").length > 0){
			Collections.addAll(selectedShipping , ShippingName.split(";"));
		}
		// Read as one string; initShippingAndIco checks it with contains, so an ico id counts as
		// selected when it appears anywhere inside the string.
		String selectedIco = extras.getString("ico");
		
		initShippingAndIco(selectedShipping, selectedIco);
		
		String price = extras.getString("Price");
		// Price is encoded as "L<max>M<min>". For example "L200M100" loses its 'L' to give
		// "200M100", which splits on 'M' into [200, 100]. initPrice then gets start "100" and end
		// "200". Any other shape falls back to "0", "0".
		if (price != null && price.length() > 0 && price.replace("L", "").split("M").length == 2){
			initPrice(price.replace("L", "").split("M")[1] , price.replace("L", "").split("M")[0]);
		}else{
			initPrice("0", "0");
		}
		
		// Color, size and then the common groups take ptag indexes 1, 2, 3 and on in this order,
		// skipping any group that is not built.
		initColor();
		initSize();
		
		initCommonList();

	}
	
	/**
	 * Joins the stored province, city and district names with spaces, the same format getAddress
	 * writes after a new pick.
	 */
	public void initAddress(){
		String provinceName = AddressUtils.getmCurrentProviceName(FilterActivity.this);
		String cityName = AddressUtils.getmCurrentCityName(FilterActivity.this);
		String districtName = AddressUtils.getmCurrentDistrictName(FilterActivity.this);
		addressTextView.setText(provinceName + " " + cityName + " " + districtName);
				
	}


	TextView price_content;

	/**
	 * Starts at 1 and is increased after each group is built, so getPtagByIndex gives the first
	 * five groups distinct tags.
	 */
	int PtagCommonCount = 1;

	
	/**
	 * Expects start as the minimum and end as the maximum, with "0","0" meaning no limit. It wires
	 * the two inputs and the price boxes so that typing and checking stay in sync, then adds the
	 * boxes to the flow layout.
	 */
	public void initPrice(String start,String end) {


		// One watcher serves both inputs, so a change to either one rebuilds the summary from both
		// current values.
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				PtagUtils.addPtag("7121.13.4");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (et_price_start.getText().length() > 0
						&& et_price_end.getText().length() > 0) {
					if (ConvertUtil.toInt("" + et_price_end.getText()) > ConvertUtil
							.toInt("" + et_price_start.getText())) {
						price_content.setText("\u00a5"
								+ ConvertUtil.toInt(""
										+ et_price_start.getText()) + "\u2014"
								+ ConvertUtil.toInt("" + et_price_end.getText()));
					} else {
						price_content.setText("\u00a5"
								+ ConvertUtil.toInt(""
										+ et_price_end.getText()) + "\u2014"
								+ ConvertUtil.toInt("" + et_price_start.getText()));
					}

					// Checks the preset box whose label matches the summary and unchecks the rest.
					// This runs only when both inputs are non-empty.
					for (CheckBox cb : priceList) {
						if (cb.getText().equals(price_content.getText())) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
					}
				}

			}
		};
		et_price_start.addTextChangedListener(textWatcher);
		et_price_end.addTextChangedListener(textWatcher);

		// Makes the price boxes act like radio buttons. Checking one fills the inputs and unchecks
		// every other box, and unchecking is undone when it would leave no valid choice.
		OnCheckedChangeListener priceListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						String text = ""+buttonView.getText();
						// The default box clears both inputs, so the text watcher leaves the boxes
						// alone because it needs both inputs non-empty.
						if (text.equals("\u5168\u90e8")) {
							PtagUtils.addPtag("7121.13.6");
							price_content.setText(text);
							et_price_start.setText("");
							et_price_end.setText("");
						} else {
							PtagUtils.addPtag("7121.13.7");
							et_price_start.setText(text.replace("\u00a5", "").split("\u2014")[0]);
							et_price_end.setText(text.replace("\u00a5", "").split("\u2014")[1]);
							price_content.setText(text);
			
							// Moves each cursor to the end of the newly set text.
							et_price_start.setSelection(et_price_start.getText().length());
							et_price_end.setSelection(et_price_end.getText().length());
						}
						for (CheckBox cb : priceList) {
							if (cb != buttonView) {
								cb.setChecked(false);
							}
						}
					} else {
						// With an input empty there is no typed range to show, so the default box
						// is checked again.
						if (et_price_start.getText().length() == 0
								|| et_price_end.getText().length() == 0) {
							priceList.get(0).setChecked(true);
						}
						// Keep the option that matches the current price checked
						if (price_content.getText().toString()
								.equals(""+buttonView.getText())) {
							buttonView.setChecked(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		
		try {
			RelativeLayout priceTitle = (RelativeLayout) this
					.findViewById(R.id.rl_price);
			priceTitle.setOnClickListener(new FilterUtils.hideShowOnClickListener(this, "7121.9.18",scrollView,priceLayout,filterItemViews,extendImageView));		
			

			// With no limit, the default box starts checked. Otherwise the summary and inputs are
			// filled, and the default box starts unchecked.
			if (start.equals("0") && end.equals("0")){
				priceList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u5168\u90e8", true, priceListener));
			}else{
				String priceContent = "\u00a5" + start + "\u2014" + end;
				price_content.setText(priceContent);
				// The watcher is already attached and fires here, but priceList holds no boxes
				// yet, so its sync loop does nothing.
				et_price_start.setText(start);
				et_price_end.setText(end);	
				priceList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u5168\u90e8", false, priceListener));
			}

			for (PriceInfoBean priceInfoBean : searchInfoBean.getPriceList()) {
				String priceContent = "\u00a5"+priceInfoBean.getMin()+"\u2014"+priceInfoBean.getMax();
				// A preset starts checked only when its min and max strings equal start and end
				// exactly, so "100" does not match "100.0".
				priceList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, priceContent, priceInfoBean.getMin().equals(start) && priceInfoBean.getMax().equals(end),true, priceListener));				
			}

			FlowLayout pfl = (FlowLayout) findViewById(R.id.fl_price);
			// The price presets are limited to three rows in the flow layout.
			pfl.setMaxRowCount(3);
			for (CheckBox cb : priceList){
				pfl.addView(cb);
			}	
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	EditText et_price_start,et_price_end;
	
	
	/**
	 * Builds the four fixed shipping boxes and up to two ico boxes, each logging a ptag when it is
	 * checked or unchecked, and adds them to one flow layout, shipping boxes first.
	 */
	public void initShippingAndIco(ArrayList<String> selectedShipping , String selectedIco) {

		// Each shipping box starts checked when its exact label is among the names split from
		// ShippingName.
		filterList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u4eac\u4e1c\u914d\u9001", selectedShipping.contains("\u4eac\u4e1c\u914d\u9001"),new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					PtagUtils.addPtag("7121.9.6");
				}else{
					PtagUtils.addPtag("7121.9.7");
				}
			}
		}));

		filterList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u6709\u8d27\u4f18\u5148", selectedShipping.contains("\u6709\u8d27\u4f18\u5148"),new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					PtagUtils.addPtag("7121.9.10");
				}else{
					PtagUtils.addPtag("7121.9.11");
				}
			}
		}));
		filterList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u8d27\u5230\u4ed8\u6b3e", selectedShipping.contains("\u8d27\u5230\u4ed8\u6b3e"),new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					PtagUtils.addPtag("7121.9.8");
				}else{
					PtagUtils.addPtag("7121.9.9");
				}
			}
		}));
		filterList.add(FilterUtils.createCheckBox(this, one_third_cellWidth, cellHeight, "\u5168\u7403\u8d2d\u5546\u54c1", selectedShipping.contains("\u5168\u7403\u8d2d\u5546\u54c1"),new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					PtagUtils.addPtag("7121.9.25");
				}else{
					PtagUtils.addPtag("7121.9.26");
				}
			}
		}));
		// The first ico box appears only when its text is non-null. It starts checked when the ico
		// string from the intent contains its id.
		if (searchInfoBean.getPpmsCid1sTxt() != null) {

			icoList.add(FilterUtils.createCheckBox(this, one_third_cellWidth,
					cellHeight, searchInfoBean.getPpmsCid1sTxt(), (selectedIco != null && selectedIco.contains(searchInfoBean
							.getPpmsCid1s())), true , new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked){
								PtagUtils.addPtag("7121.9.12");
							}else{
								PtagUtils.addPtag("7121.9.13");
							}
						}
					}));
		}

		if (searchInfoBean.getPpmsCid2sTxt() != null) {

			icoList.add(FilterUtils.createCheckBox(this, one_third_cellWidth,
					cellHeight, searchInfoBean.getPpmsCid2sTxt(), (selectedIco != null && selectedIco.contains(searchInfoBean
							.getPpmsCid2s())), new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked){
								PtagUtils.addPtag("7121.9.14");
							}else{
								PtagUtils.addPtag("7121.9.15");
							}
						}
					}));
		}
		
		FlowLayout ll = (FlowLayout) this.findViewById(R.id.ll_ext1);
		// Shipping and ico boxes share one flow layout capped at five rows.
		ll.setMaxRowCount(5);
		for (CheckBox cb : filterList){
			ll.addView(cb);
		}
		for (CheckBox cb : icoList){
			ll.addView(cb);
		}

	}

	
	/**
	 * Builds a color group only when the color string exists and splits into at least one token.
	 * The same tokens serve as names and values, so "red;blue" gives names and values [red, blue].
	 * The preselected colors are joined by arrayListToString.
	 */
	public void initColor(){
		try {
			if (searchInfoBean.getColor() != null
					&& searchInfoBean.getColor().split(";").length > 0) {
				FilterItemView itemView = new FilterItemView(
						this);
				FilterItemBean fib = new FilterItemBean();
				fib.setSortname("\u989c\u8272");
				fib.setSortid("Color");
				fib.setItemname(searchInfoBean.getColor().split(";"));
				fib.setItemvalue(searchInfoBean.getColor().split(";"));
				// A null or empty selectedColor turns into the default label here.
				fib.setDefaultresult(arrayListToString(selectedColor));
				fib.setScrollView(scrollView);
				fib.setPtag(getPtagByIndex(PtagCommonCount++));
				itemView.setFilterItem(this, fib, filterItemViews);
				commonLayout.addView(itemView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Same as initColor but for sizes, with sort id "Size", which confirm uses to send the picks
	 * under the "Size" key.
	 */
	public void initSize(){
		try {
			if (searchInfoBean.getSize() != null
					&& searchInfoBean.getSize().split(";").length > 0) {
				FilterItemView itemView = new FilterItemView(
						this);
				FilterItemBean fib = new FilterItemBean();
				fib.setSortname("\u5c3a\u5bf8");
				fib.setSortid("Size");
				fib.setItemname(searchInfoBean.getSize().split(";"));
				fib.setItemvalue(searchInfoBean.getSize().split(";"));
				fib.setDefaultresult(arrayListToString(selectedSize));
				fib.setScrollView(scrollView);
				fib.setPtag(getPtagByIndex(PtagCommonCount++));
				itemView.setFilterItem(this, fib, filterItemViews);
				commonLayout.addView(itemView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Builds one FilterItemView per extra property group in getCommenList order. Each group's
	 * preselected ids come from mCommNameList, or from mSrceenFiltType when that has none.
	 */
	public void initCommonList(){
		
		try {
			if (searchInfoBean.getCommenList() != null  && searchInfoBean.getCommenList().size() > 0){
				for (CommenInfoBean cib : searchInfoBean.getCommenList()){
					
					// The cap reads the shared filterItemViews list, which this loop only passes
					// to setFilterItem. Once it holds more than nine views, the remaining groups
					// are skipped.
					if (filterItemViews.size() > 9)
						return ;

					ArrayList<String> selectedValue = mCommNameList.get(cib.expandsortid);
					// Fallback example: "12||34" splits on the escaped "||" into [12, 34]. The
					// split regex needs the escapes because '|' alone means alternation.
					if (selectedValue == null && mSrceenFiltType.get(cib.expandsortid) != null){
						selectedValue = new ArrayList<String>();
						Collections.addAll(selectedValue, mSrceenFiltType.get(cib.expandsortid).split("\\|\\|"));		
					}
	
					FilterItemView itemView = new FilterItemView(this);
					FilterItemBean fib = new FilterItemBean();
					// Unlike color and size, these cells size to their text instead of using a
					// fixed width.
					fib.setCellWidth(LayoutParams.WRAP_CONTENT);
					fib.setSortname(cib.expandsortname);
					fib.setSortid(cib.expandsortid);
					// Names and ids come from parallel ';'-separated strings, so the n-th name
					// pairs with the n-th id only when both strings list the same number of
					// entries in the same order.
					fib.setItemname(cib.getValuename().split(";"));
					fib.setItemvalue(cib.getValueid().split(";"));
					fib.setDefaultresult(arrayListToString(selectedValue));
					fib.setScrollView(scrollView);
					fib.setPtag(getPtagByIndex(PtagCommonCount++));
					itemView.setFilterItem(this, fib, filterItemViews);
					commonLayout.addView(itemView);
				}


			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}

	DisplayMetrics dm;		

	
	Animation mCollapseAnimation;
	Animation mScalInAnimation1, mScalInAnimation2;
	Animation mScalOutAnimation;

	/**
	 * Height of rootLayout at the previous layout pass; 0 until the first pass.
	 */
	private int mLastHeightOfContainer;	

	/**
	 * Set once, on the first layout pass where rootLayout shrinks, to the height it shrank to.
	 */
	private int mHeightOfVisibility;
	
	/**
	 * Starts true, so on the first layout pass a closed keyboard counts as a change and the bottom
	 * bar is shown after the delay.
	 */
	Boolean lastVisible = true;
	
	/**
	 * Watches the visible display frame of the decor view and hides the confirm and reset bar
	 * while it is smaller than the full window, which is how the soft keyboard shows up here.
	 */
	public void setBottomHiddenListener(){
		
		    final View decorView = getWindow().getDecorView();  
			decorView.getViewTreeObserver()  
			.addOnGlobalLayoutListener(  
					new ViewTreeObserver.OnGlobalLayoutListener() {  
						@Override  
						public void onGlobalLayout() {  
							Rect displayFrame = new Rect();  
							decorView  
							.getWindowVisibleDisplayFrame(displayFrame);  
							int displayHeight = displayFrame.bottom  
									- displayFrame.top;  
							int decorHeight = decorView.getHeight();  
							boolean visible;  
							// Example: a visible frame 1000 px high in a 1920 px decor gives about
							// 0.52, below 0.8, so the keyboard counts as shown.
							if ((double) displayHeight / decorHeight < 0.8) {  
								visible = true; // visible frame shrunk: keyboard is shown  
							} else {  
								visible = false;  
							}  
							// Acts only on a change of state, so repeated layout passes with the
							// same state do not toggle the bar.
							if (visible != lastVisible)  
							{  
								if (visible)  
								{  
									bottomLayout.setVisibility(View.GONE);  
								} else 
								{   
									// Showing the bar is delayed by 50 ms while hiding is
									// immediate.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											bottomLayout.setVisibility(View.VISIBLE);
										}
									}, 50);								
								}  
							}  
							lastVisible = visible;  
						}  
					});  
		
		
		
	}
	
	
	/**
	 * Opens the address picker only when the "loadAddress" preference is true, seeded with the
	 * currently stored names. The chosen address comes back through the EventBus handler
	 * getAddress.
	 */
	public void showCityPopupWindow() {
		
		boolean loadAddress = SharedPreferenceUtils.getBoolean(this,
				"loadAddress", false);
		if (loadAddress) {
			PtagUtils.addPtag("7126.3.15");
			
			AddressSelector addressSelector = new AddressSelector(this,AddressUtils.getmCurrentProviceName(FilterActivity.this), AddressUtils.getmCurrentCityName(FilterActivity.this), AddressUtils.getmCurrentDistrictName(FilterActivity.this));
			addressSelector.setOnDismissListener(new OnPopupDismissListener());
			addressSelector.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
			// Starts the two-step scale-in on the root behind the popup; OnPopupDismissListener
			// reverses it with mScalOutAnimation.
			rootLayout.startAnimation(mScalInAnimation1); 
		}
	}
	
	private class OnPopupDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			PtagUtils.addPtag("7121.10.1");
			// Scale the root back when the popup closes
			rootLayout.startAnimation(mScalOutAnimation);
		}
	}
	
	/**
	 * Only onAnimationEnd does work: it chains the second scale-in after the first.
	 */
	public class ScalInAnimation1 implements Animation.AnimationListener {

		public ScalInAnimation1() {
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			rootLayout.startAnimation(mScalInAnimation2);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Shows the address picked in AddressPopupWindow, which hands it over in a Message whose data
	 * holds "AddressName".
	 */
	public static class AddressHandler extends Handler {
		private final WeakReference<FilterActivity> mActivity;

		public AddressHandler(FilterActivity activity) {
			mActivity = new WeakReference<FilterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference does not keep the activity alive, so a message that arrives after
			// the activity has been collected is dropped.
			FilterActivity activity = mActivity.get();
			if (activity != null) {
				activity.addressTextView.setText(msg.getData().getString("AddressName"));
			}
		}
	}

	// Receives the address picked in the address selector over EventBus
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getAddress(AddressBean addressBean) {
		
		final String provinceName = addressBean.getmCurrentProviceName();
		final String cityName = addressBean.getmCurrentCityName();
		final String districtName = addressBean.getmCurrentDistrictName();
		
		addressTextView.setText(provinceName + " " + cityName + " " + districtName);
		
		// Ids come from three chained requests. The province name gives provinceId, sent as pid
		// for cityId, which is sent as cid for districtId. A missing province or city id ends the
		// chain with no cookie written.
		final String[] addressID = {"", "", ""};
		
		// The same map is reused for all three requests, so pid and then cid are added on top of
		// the names before each later request is sent.
		final HashMap<String, Object> addressReq = new HashMap<String, Object>();
		addressReq.put("provinceName", provinceName);
		addressReq.put("cityName", cityName);
		addressReq.put("districtName", districtName);

		ItemAddDao.sendReq(FilterActivity.this, AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID, addressReq, new IDaoResultListener() {
			@Override
			public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
				// The identity check makes each callback act only on the answer to this request
				// map.
				if (req == addressReq && resp.get("provinceId") != null) {
					addressID[0] = resp.get("provinceId") + "";
					
					addressReq.put("pid", resp.get("provinceId").toString());
					ItemAddDao.sendReq(FilterActivity.this, AsyncCommands.ITEM_ADDRESS_GET_CITYID, addressReq, new IDaoResultListener() {
						@Override
						public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
							if (req == addressReq && resp.get("cityId") != null) {
								addressID[1] = resp.get("cityId") + "";
								
								addressReq.put("cid", resp.get("cityId").toString());
								ItemAddDao.sendReq(FilterActivity.this, AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID, addressReq, new IDaoResultListener() {
									@Override
									public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
										if (req == addressReq) {
											// A missing, empty or "null" district id is stored as
											// "0", so the cookie is still written when only the
											// district is unknown.
											if (resp.get("districtId") != null && !resp.get("districtId").equals("") && !resp.get("districtId").equals("null"))
												addressID[2] = resp.get("districtId") + "";
											else
												addressID[2] = "0";
											
											CookieManager cookieManager = CookieManager.getInstance();
											
											// Example: ids 10, 20 and 30 give "10_20_30_0". The
											// name cookie joins the three names with '_' and ends
											// with a trailing '_'.
											CookieUtils.setCookie(FilterActivity.this, cookieManager, "jdAddrId", 
													addressID[0] + "_" + addressID[1] + "_" + addressID[2] + "_0");
											CookieUtils.setCookie(FilterActivity.this, cookieManager, "jdaddrname", 
													provinceName + "_" 
															+ cityName + "_" 
																	+ districtName + "_");
										}
									}
								});
							}
						}
					});
				}
			}
		});
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate, so EventBus stops delivering AddressBean events
		// to a finished activity.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
	
	// Marks the keyboard open when the root shrinks and closed when it grows back
	private class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private View mView;

		public OnGlobalLayoutListener(View view) 
		{
			mView = view;
		}

		@Override
		public void onGlobalLayout() 
		{
			// Trace: the first pass sees 1800 against 0 and changes nothing but the stored height.
			// A pass at 1000 marks the keyboard open and fixes mHeightOfVisibility at 1000. A pass
			// back at 1800 marks it closed.
			int currentHeight = mView.getHeight();
			if(currentHeight < mLastHeightOfContainer) 
			{
				if (mHeightOfVisibility == 0) {
					mHeightOfVisibility = currentHeight;
				}
				isKeyboardOpen = true;
			}
			else if (currentHeight > mLastHeightOfContainer && mLastHeightOfContainer != 0) 
			{
				isKeyboardOpen = false;
			}
			mLastHeightOfContainer = currentHeight;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the brand picker and 1 the category picker. Any result other than
		// Activity.RESULT_OK leaves the state unchanged.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The returned list replaces selectedBrand, which is what confirm sends and what
				// the next brand picker launch receives.
				selectedBrand = data.getStringArrayListExtra("Brand");
				brandContentTextView.setText(getBrandText(selectedBrand));
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// A null category or the default label resets the category. Anything else is shown
				// as "Category/ValueName".
				if (data.getStringExtra("Category") != null && !data.getStringExtra("Category").equals("\u5168\u90e8")) {
					cateContentTextView.setText(data.getStringExtra("Category")
							+ "/" + data.getStringExtra("CategoryValueName"));
						// Encodes the id as both bounds; for example id 123 becomes "L123M123".
						selectedCategory = "L"
								+ data.getStringExtra("CategoryId") + "M"
								+ data.getStringExtra("CategoryId");
						CategoryTitleName = data.getStringExtra("Category");
						CategoryValueName = data.getStringExtra("CategoryValueName");
				} else {
					cateContentTextView.setText("\u5168\u90e8");
					selectedCategory = "";
					CategoryTitleName = "";
					CategoryValueName = "";
				}
				break;
			default:
				break;
			}
			break;
			
		default:
			break;
		}
	}

	public String getBrandText(ArrayList<String> selectedBrand){
		String result = "";
		int length = 0;

		for (String ss : selectedBrand){
			length += ss.length();
			result += ss + "\u3001";
		}

		// Past 21 characters of brand names, the first 16 characters of the joined text are kept
		// and a suffix with the brand count is added. The joined text is then longer than 21, so
		// substring(0, 16) is always in range.
		if (length > 21){
			result = result.substring(0 , 16) + "...\u7b49" + selectedBrand.size() + "\u4e2a\u54c1\u724c";
		}else{
			if (result.length() > 0){
				result = result.substring(0 , result.length() -1);
			}else{
				result = "\u5168\u90e8";
			}
		}
		return result;
	}
	
	
	/**
	 * Joins the values with a trailing space after each, so [red, blue] becomes "red blue ". A
	 * null or empty list gives the default label, which FilterItemView receives as its default
	 * result.
	 */
	public String arrayListToString(ArrayList<String> list){
		String temp = "";
		if (list != null){
			for (String ss : list){
				temp += ss + " ";
			}	
		}	

		
		if (temp.length() > 0){

		}else{
			temp = "\u5168\u90e8";
		}
		return temp;
	}
	
	/**
	 * Maps a shipping box label to the filter code sent on confirm. The stock option's code embeds
	 * the current province id. An unknown label gives the empty string.
	 */
	public String getShippingResult(CheckBox checkBox){
		HashMap<String, String> shippingMap = new HashMap<String, String>();
		shippingMap.put("\u4eac\u4e1c\u914d\u9001", "col_type,L0M0");
		shippingMap.put("\u6709\u8d27\u4f18\u5148", "redisstore,"+AddressUtils.getmCurrentProviceId(this));
		shippingMap.put("\u8d27\u5230\u4ed8\u6b3e", "cod,L1M1");
		shippingMap.put("\u5168\u7403\u8d2d\u5546\u54c1", "product_ext,b11v1");
		if (shippingMap.containsKey(""+checkBox.getText())){
			return shippingMap.get(""+checkBox.getText());
		}else{
			return "";
		}
	}
	
	/**
	 * Builds the label-to-id map from the search bean on each call. If both texts are equal, the
	 * second id wins. An unmatched label gives the empty string.
	 */
	public String getIcoResult(CheckBox checkBox){
		HashMap<String, String> icoMap = new HashMap<String, String>();
		if (searchInfoBean.getPpmsCid1sTxt() != null){
			icoMap.put(searchInfoBean.getPpmsCid1sTxt(), searchInfoBean.getPpmsCid1s());
		}
		if (searchInfoBean.getPpmsCid2sTxt() != null){
			icoMap.put(searchInfoBean.getPpmsCid2sTxt(), searchInfoBean.getPpmsCid2s());
		}

		if (icoMap.containsKey(""+checkBox.getText())){
			return icoMap.get(""+checkBox.getText());
		}else{
			return "";
		}
	}
	
	/**
	 * Collects every current selection into a result intent, sets RESULT_OK and finishes. The
	 * brand list and the ico list are always included, even when empty, while category, price and
	 * shipping appear only when set.
	 */
	OnClickListener confirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7121.9.3");	
			HashMap<String, String> commonMap = new HashMap<String, String>();
			
			Intent intent = new Intent();
			intent.putStringArrayListExtra("Brand", selectedBrand);
			// The two names go out only together with a non-empty category code, so the caller
			// gets all three or none.
			if (selectedCategory != null && selectedCategory.length() > 0){
				intent.putExtra("Category", selectedCategory);
				intent.putExtra("CategoryTitleName", CategoryTitleName);
				intent.putExtra("CategoryValueName",CategoryValueName);
			}
			
			
			String[] price = (""+price_content.getText()).replace("\u00a5", "").split("\u2014");
			if (price.length == 2){
				intent.putExtra("Price", "L"+price[1]+"M" + price[0]);
			}
			
			String shippingResult = "";
			String shippingName = "";
			// Example: with the first and third boxes checked, Shipping becomes
			// "col_type,L0M0;cod,L1M1;" and ShippingName the two labels joined the same way, each
			// with a trailing ';'.
			for (CheckBox checkbox : filterList){
				if (checkbox.isChecked()){
					shippingResult += getShippingResult(checkbox) + ";";
					shippingName += checkbox.getText() + ";";
				}
			}
			if (shippingName.length() > 0 && shippingResult.length() > 0){
				intent.putExtra("Shipping", shippingResult);
				intent.putExtra("ShippingName", shippingName);	
			}
		
			
			ArrayList<String> ico = new ArrayList<String>();
			for (CheckBox checkbox : icoList){
				if (checkbox.isChecked()){
					ico.add(getIcoResult(checkbox));
				}
			}
			
			intent.putExtra("ico", ico);
			
			ArrayList<CommonPropertyBean> cpbList = new ArrayList<CommonPropertyBean>();
			
			
			// Color and Size groups send their selected ids under their own keys. Every other
			// group goes into commonMap.
			for (View view : filterItemViews) {
				
				if (view instanceof FilterItemView) {
					String result = "";
					if (((FilterItemView) view).getSortId().equals("Color")) {
						intent.putStringArrayListExtra("Color",
								((FilterItemView) view).getSelecetedId());
					} else if (((FilterItemView) view).getSortId().equals(
							"Size")) {
						intent.putStringArrayListExtra("Size",
								((FilterItemView) view).getSelecetedId());
					} else {
						for (String temp : ((FilterItemView) view)
								.getSelecetedId()) {
							// Example: ids [12, 34] build "12||34||", and the last two characters
							// are cut to give "12||34". With no selection the string stays empty,
							// and the group is left out of commonMap.
							result += temp + "||";
						}
						if (result.length() > 2){
							commonMap.put(((FilterItemView) view).getSortId(), result.substring(0,result.length()-2));
						}
						
					}
					
					
					// A CommonPropertyBean is built only for groups whose sort id was a key in
					// mCommNameList on entry. At most one entry can match, since map keys are
					// unique.
					for (Entry<String, ArrayList<String>> entry : mCommNameList.entrySet()){
						String key = entry.getKey();
						if (key.equals(((FilterItemView) view).getSortId())){
							CommonPropertyBean cpb = new CommonPropertyBean();
							cpb.setSortId(key);
							cpb.setSortName(((FilterItemView) view).getSortName());
							cpb.setValueName(((FilterItemView) view).getSelectedValue());
							cpb.setValueId(((FilterItemView) view).getSelecetedId());
							cpbList.add(cpb);
						}
					}
					
				}
			}
			intent.putExtra("CommonPropertyBeanList", cpbList);
			intent.putExtra("CommonMap", commonMap);
			
			FilterActivity.this.setResult(Activity.RESULT_OK, intent);
			FilterActivity.this.finish();
			
		}

	};

	/**
	 * Clears every group back to its default: group boxes through FilterUtils, price back to the
	 * default box, shipping and ico boxes unchecked, and brand and category cleared. The screen
	 * stays open until confirm or back.
	 */
	OnClickListener resetListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PtagUtils.addPtag("7121.9.2");
			for (View view : filterItemViews) {
				if (view instanceof FilterItemView) {
					FilterUtils.uncheckedAllCheckBox(((FilterItemView) view).getItemList(),((FilterItemView) view).getSelectedValue());
					
				}
				// Checking the default price box fires priceListener, which clears both inputs and
				// resets the summary. If that box is already checked, setChecked does not fire the
				// listener.
				if (view instanceof AnimationLinearLayout) {
					priceList.get(0).setChecked(true);
				}

			}
			
			for (CheckBox checkbox : filterList){
				checkbox.setChecked(false);
			}
			
			for (CheckBox checkbox : icoList){
				checkbox.setChecked(false);
			}
			
			brandContentTextView.setText("\u5168\u90e8");
			// Clears the list in place, so the same list object is what confirm later sends under
			// "Brand".
			selectedBrand.clear();
			selectedCategory = "";	
			cateContentTextView.setText("\u5168\u90e8");
			CategoryValueName = "";
			CategoryTitleName = "";

		}

	};
	
	// Hides the keyboard on a touch outside the price inputs; that touch is consumed while the keyboard is open
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is intercepted. A down outside both price inputs hides the keyboard,
		// and if the keyboard was open the touch is not passed on, so that tap only closes the
		// keyboard. All other actions go to the window and then onTouchEvent.
		boolean res = false;
		Boolean consumeTouch = false;  
		if (ev.getAction() == MotionEvent.ACTION_DOWN)  
		{  
		    View v = getCurrentFocus();  
		    if (isShouldHideInput(new View[]{et_price_start, et_price_end}, ev))   
		    {  
		        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		        if (imm != null && v != null)  
		        {  
		        	 if(isKeyboardOpen){
		        		 consumeTouch = true; 
		        	 }
		            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   
		        }  
		    }  
            // Short-circuit order matters: when consumeTouch is true, super.dispatchTouchEvent is
            // never called, so no view sees the down event.
            if(consumeTouch || super.dispatchTouchEvent(ev)){
                res = true;
            }  
		}  
		else  
		{    
		    if (getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev))   
		    {  
		        res = true;  
		    }  
		}    
	    return res;  
	}
	
	
	/**
	 * Returns false when the touch lies strictly inside any non-null EditText in the array, and
	 * true otherwise. A touch exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View[] views, MotionEvent event)   
	{  
	    for (View view : views)  
	    {  
	        if (view != null && view instanceof EditText)   
	        {  
	            int[] location = {0,0};  
	            // The touch is compared with the view's window position, since the event reaches
	            // this activity in window coordinates.
	            view.getLocationInWindow(location);  
	            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();  
	            if (event.getX() > left && event.getX() < right  
	                    && event.getY() > top && event.getY() < bottom)  
	            {  
	                return false;  
	            }  
	        }  
	    }  
	    return true;  
	}
	
	/**
	 * Indexes 1 to 5 each get their own tag. Every other index, including 0, negative values and
	 * anything above 5, shares the last tag.
	 */
	public String getPtagByIndex(int count){
		String ptag = "";
		switch(count){
		case 1:
			ptag = "7121.9.19";
			break;
		case 2:
			ptag = "7121.9.20";
			break;
		case 3:
			ptag = "7121.9.21";
			break;
		case 4:
			ptag = "7121.9.22";
			break;
		case 5:
			ptag = "7121.9.23";
			break;
		default:
			ptag = "7121.9.24";
			break;
		}
		
		return ptag;
	}
	

}
