/*
 * A full-screen popup picks a province, city and district from three linked wheels. Construction
 * gives each wheel one blank entry and requests the province list. Each reply fills its wheel and
 * requests the next level down: the province reply leads to a city request, and the city reply
 * leads to a district request. The names passed to the constructor preselect matching entries as
 * each list arrives. Confirm hands the three current names to the first fragment of the hosting
 * activity and closes the popup.
 */
package com.jd.wxsq.jzitem.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrivel.widget.OnWheelChangedListener;
import com.torrivel.widget.WheelView;
import com.torrivel.widget.adapters.ArrayWheelAdapter;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

	/**
	 * Stays false until the first district reply arrives. Until then onChanged ignores wheel
	 * movement, so selections made while the chain is still loading neither rewrite the labels nor
	 * start extra requests.
	 */
	private boolean mInitialLoadingFinished = false;

	private ImageView mBtnClose;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	private TextView mTvProvince;
	private TextView mTvCity;
	private TextView mTvDistrict;
	// 省级
	private String[] mProvinceDatas;// 仅加载一次省级数据
	
	private String[] cities; // 市级节点
	private String[] areas; // 县区级节点
	
	/**
	 * Taken from each city reply and sent along with the district request, so it is null until the
	 * first city reply.
	 */
	private String mCurrentProvinceId; // 当前省级id
	private String mCurrentProviceName;
	private String mCurrentCityName;
	/**
	 * These three names start as the constructor arguments and are used for preselection. After
	 * that they follow the wheels and are what confirm reports.
	 */
	private String mCurrentDistrictName; // 用于回显

	private Context context;

	private GetCityListener mGetCityListener;
	private GetAreasListener mGetAreaListener;
	private GetProvinceListener mGetProvinceListener;

	/**
	 * Creates only the three reply listeners; the context, wheels and labels are assigned solely
	 * by the other constructor.
	 */
	public CityPopupWindow(Context context) {
		super(context);
		mGetProvinceListener = new GetProvinceListener();
		mGetAreaListener = new GetAreasListener();
		mGetCityListener = new GetCityListener();
	}

	public CityPopupWindow(View contentView,Context context, String province,String city,String district) {
		// The zero size passed here is replaced by setProperty, which sets match-parent width and
		// height; the last argument makes the popup focusable.
		super(contentView, 0, 0, true);
		this.context = context;
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		mCurrentProviceName = province;
		mCurrentCityName = city;
		mCurrentDistrictName = district;
		
		mGetProvinceListener = new GetProvinceListener();
		mGetAreaListener = new GetAreasListener();
		mGetCityListener = new GetCityListener();

		mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
		mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
		mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);
		// A single blank item gives every wheel an adapter before any reply has arrived.
		String[] test = {" "};
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, test));
		mViewProvince.setCurrentItem(0);
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, test));
		mViewCity.setCurrentItem(0);
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, test));
		mViewDistrict.setCurrentItem(0);
		mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);

		mTvProvince = (TextView) contentView.findViewById(R.id.tv_b);
		mTvCity = (TextView) contentView.findViewById(R.id.tv_c);
		mTvDistrict = (TextView) contentView.findViewById(R.id.tv_d);

		mBtnClose.setOnClickListener(this);
		
		setProperty();
		setUpListener();
		
		// 点击选择区域上方的空白处时，popupwindow消失
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Y position is relative to the content view, so releasing a touch above the
				// top of the selection panel dismisses the popup. Returning true consumes every
				// touch.
				int height = contentView.findViewById(R.id.ll_citypop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 发送获取省级
		ItemAddDao.sendReq(context, 2050, null,mGetProvinceListener);
	}

	// 添加监听器
	private void setUpListener() {

		// 滚轮监听
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		// 确定监听
		mBtnConfirm.setOnClickListener(this);
	}

	// 从数据库获取的省级信息入跟新 dataprovince
	private void setUpData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		// Preselection example: if the given name equals the third entry, pCurrent becomes 2. An
		// empty or unmatched name leaves it at 0.
		int pCurrent = 0;
		if (!"".equals(mCurrentProviceName)) {
			for (int i = 0; i < mProvinceDatas.length; i++) {
				if (mCurrentProviceName.equals(mProvinceDatas[i])) {
					pCurrent = i;
					break;
				}
			}
		}
		// 设置省级滚轮的当前选中项
		mViewProvince.setCurrentItem(pCurrent);
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		// 设置当前省级下市级数据
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the changed level's labels are kept; the levels below it are cleared until their
		// own reply or selection refills them.
		if (mInitialLoadingFinished) {
			if (wheel == mViewProvince) {
				updateCities();
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText(""); // 根据上级选择，内容清空
				mTvDistrict.setText("");
			} else if (wheel == mViewCity) {
				updateAreas();
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText(mCurrentCityName);
				mTvDistrict.setText("");
			} else if (wheel == mViewDistrict) {
				int dCurrent = mViewDistrict.getCurrentItem();
				// The index is checked against the current district array, which the next district
				// reply may replace.
				if(dCurrent >= 0 && dCurrent < areas.length) {
					mCurrentDistrictName = areas[mViewDistrict.getCurrentItem()];
					mTvDistrict.setText(mCurrentDistrictName);
				}
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText(mCurrentCityName);
			}
		}
	}

	/**
	 * 更新当前市级并获取其下县区级
	 */
	private void updateAreas() {
		// Stores the selected city name and requests its districts using that name plus the
		// province id from the last city reply. An index outside the city array sends no request.
		int pCurrent = mViewCity.getCurrentItem();
		if(pCurrent >= 0 && pCurrent < cities.length) {
			mCurrentCityName = cities[pCurrent];
			
			HashMap<String,Object> req = new HashMap<String,Object>();
			req.put("cityName", mCurrentCityName);
			req.put("provinceId", mCurrentProvinceId);
			ItemAddDao.sendReq(context, 2062, req,mGetAreaListener);
		}
	}

	/**
	 * 县区改变时的位置回显
	 */
	private void setAreas() {
		// A null array becomes a single blank entry. An empty remembered name takes the first
		// district. Otherwise the matching index is used, and an unmatched name falls back to
		// index 0 and is replaced by that entry, so the stored name is always one that is listed.
		int dCurrent = 0;
		if (areas == null) {
			areas = new String[] { "" };
		} else {
			if (mCurrentDistrictName == null || "".equals(mCurrentDistrictName)) {
				mCurrentDistrictName = areas[0];
			} else {
				for (int i = 0; i < areas.length; i++) {
					if (mCurrentDistrictName.equals(areas[i])) {
						dCurrent = i;
						break;
					}
				}
				mCurrentDistrictName = areas[dCurrent];
			}
		}
		
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		mViewDistrict.setCurrentItem(dCurrent);
	}

	/**
	 * 更新省级的字段
	 */
	private void updateCities() {
		// Stores the selected province name and requests its cities; an out-of-range index sends
		// nothing.
		int pCurrent = mViewProvince.getCurrentItem();
		if(pCurrent >= 0 && pCurrent < mProvinceDatas.length) {
			mCurrentProviceName = mProvinceDatas[pCurrent];
			
			HashMap<String,Object> req = new HashMap<String,Object>();
			req.put("provinceName", mCurrentProviceName);
			ItemAddDao.sendReq(context, 2061, req,mGetCityListener);
		}
	}

	/**
	 * 城市改变时的位置回显
	 */
	private void setCities() {
		// Unlike setAreas, an unmatched name is left as is here, but the updateAreas call at the
		// end overwrites it with the selected entry. That call also continues the chain with a
		// district request.
		int pCurrent = 0;
		if (cities == null) {
			cities = new String[] { "" };
		} else {
			if (mCurrentCityName != null && !"".equals(mCurrentCityName)) {
				for (int i = 0; i < cities.length; i++) {
					if (mCurrentCityName.equals(cities[i])) {
						pCurrent = i;
						break;
					}
				}
			} 
		}
		
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(pCurrent);
		updateAreas();
	}

	/**
	 * Plays the bottom animation, fills the screen, takes focus and uses an empty bitmap as a
	 * transparent background.
	 */
	private void setProperty() {
		setAnimationStyle(R.style.AnimBottom);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			dismiss();
		}
		if (v.getId() == R.id.btn_confirm) {
			// The context must be the hosting activity. Any failure in the cast or the hand-off is
			// only printed, and the popup still closes.
			try{
				ProFragment mProFragment = (ProFragment) ConvertUtil.uncheckedCast(((ProInfoActivity) context).getFragmentByIndex(0));
				mProFragment.initPlace(mCurrentProviceName,mCurrentCityName,mCurrentDistrictName);
			}catch (Exception e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}

	private class GetCityListener implements IDaoResultListener{

		@Override
		public void onResult(int cmd, HashMap<String, Object> req,HashMap<String, Object> resp) {
			try {
				// An empty or missing list keeps the previous city array; setCities runs either
				// way, re-selecting and requesting districts.
				ArrayList<CityInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
				mCurrentProvinceId = ConvertUtil.uncheckedCast(resp.get("provinceId"));
				if(list != null && list.size() > 0){
					cities = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						cities[i] = list.get(i).getValue();
					}
				}
				setCities();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private class GetAreasListener implements IDaoResultListener{
		
		/**
		 * The flag is set before parsing, so even a reply that fails to parse turns on wheel
		 * handling.
		 */
		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {
			// 地区加载标记
			mInitialLoadingFinished = true;
			try{
				ArrayList<DistrictInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
				
				// As with cities, an empty or missing list keeps the previous district array.
				if(list != null && list.size() > 0){
					areas = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						areas[i] = list.get(i).getValue();
					}
				}
				setAreas();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class GetProvinceListener implements IDaoResultListener{

		@Override
		public void onResult(int cmd, HashMap<String, Object> req,
				HashMap<String, Object> resp) {
			try {
				ArrayList<ProvinceInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
				// Only a non-empty list calls setUpData, so an empty reply leaves the province
				// wheel on its blank placeholder and starts no city request.
				if(list != null && list.size() > 0){
					mProvinceDatas = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						mProvinceDatas[i] = list.get(i).getValue();
					}
					setUpData();
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
