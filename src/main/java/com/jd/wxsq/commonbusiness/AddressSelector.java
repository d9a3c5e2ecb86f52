/*
 * Shows a full-screen popup with three linked wheels for province, city and district, filled from
 * asynchronous ItemAddDao requests. The constructor requests the province list.
 * GetProvinceListener then fills the province wheel and calls updateCities, whose reply reaches
 * setCities, then updateAreas, and finally setAreas through GetAreasListener. Once the first
 * district reply arrives, onChanged re-runs the part of this chain below the wheel the user turned
 * and refreshes the three labels. Confirm posts an AddressBean holding the current names on the
 * default EventBus after a short delay, and the popup dismisses at once.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrivel.widget.OnWheelChangedListener;
import com.torrivel.widget.WheelView;
import com.torrivel.widget.adapters.ArrayWheelAdapter;
import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own wheel-change listener and click listener. The mCurrent* name fields are the
 * state that every callback reads and writes.
 */
public class AddressSelector extends PopupWindow implements OnWheelChangedListener, View.OnClickListener
{
	private Context context;
	private ImageView mBtnClose;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;
	private TextView mTvProvince;
	private TextView mTvCity;
	private TextView mTvDistrict;

	/**
	 * 是否是初始加载,对应到地址栏里就是省市区的数据都请求完则为true,否则为false
	 */
	private boolean mInitialLoadingFinished = false;


	/**
	 * 所有省
	 */
	private String[] mProvinceDatas;
	/**
	 * 当前省的名称
	 */
	private String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	private String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	private String mCurrentDistrictName;

	/**
	 * Each listener instance is reused for every request of its kind, so all replies of that kind
	 * go to the same handler.
	 */
	private GetProvinceListener mGetProvinceListener = new GetProvinceListener();
	private GetAreasListener mGetAreaListener = new GetAreasListener();
	private GetCityListener mGetCityListener = new GetCityListener();
	/**
	 * 省id
	 */
	private String mCurrentProvinceId;
	/**
	 * Replaced on each response: an empty or missing list leaves the one-entry fallback set in
	 * setCities or setAreas.
	 */
	private String[] cities;
	/**
	 * Holds the same entries as the district wheel's adapter; onChanged reads it by wheel
	 * position.
	 */
	private String[] areas;

	/**
	 * AddressSelector初始化
	 *
	 * @param context
	 */
	public AddressSelector(Context context) {
		// Only builds the base PopupWindow: no content view, wheels or requests are set up, and
		// every field keeps its default.
		super(context);
	}

	public AddressSelector(Context context, String currentProviceName, String currentCityName,
	                       String currentAreaName) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own width and height from setProperty decide its
		// size.
		final View contentView = mInflater.inflate(R.layout.view_address, null);
		this.setContentView(contentView);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCurrentProviceName = currentProviceName;
		mCurrentCityName = currentCityName;
		mCurrentDistrictName = currentAreaName;
		mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
		mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
		mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);

		// A single blank entry gives each wheel an adapter to show until the province reply
		// replaces it.
		String[] tmp = new String[1];
		tmp[0] = " ";
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, tmp));
		mViewProvince.setCurrentItem(0);
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, tmp));
		mViewCity.setCurrentItem(0);
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, tmp));
		mViewDistrict.setCurrentItem(0);
		mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		mTvProvince = (TextView) contentView.findViewById(R.id.tv_b);
		mTvCity = (TextView) contentView.findViewById(R.id.tv_c);
		mTvDistrict = (TextView) contentView.findViewById(R.id.tv_d);

		mBtnClose.setOnClickListener(this);
		setProperty();
		setUpListener();

		// An ACTION_UP above the top of ll_citypop dismisses the popup. For example, if the
		// panel's top is at 600 px, a release at y=400 closes it and one at y=700 does not.
		// Returning true consumes every touch on the content view.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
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

		/*加载所有省*/
		ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GET_PROVINCE, null, mGetProvinceListener);

	}

	/**
	 * Registers this object for changes on all three wheels and for confirm clicks; the close
	 * button is registered in the constructor.
	 */
	private void setUpListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);

		mBtnConfirm.setOnClickListener(this);
	}


	/**
	 * Runs from the province reply once mProvinceDatas is filled. The preset province name picks
	 * its index, and an empty, null or unmatched name leaves index 0. For example, a name equal to
	 * the third entry selects 2. updateCities then starts the city request.
	 */
	private void setUpData() {
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		int selectedIndex = 0;
		if (mCurrentProviceName != null && !"".equals(mCurrentProviceName)) {
			for (int i = 0; i < mProvinceDatas.length; i++) {
				if (mCurrentProviceName.equals(mProvinceDatas[i])) {
					selectedIndex = i;
					break;
				}
			}
		}
		// Sets the selection before updateCities, which reads the province from the wheel's
		// current item.
		mViewProvince.setCurrentItem(selectedIndex);

		// 设置可见条目数量
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		updateCities();

	}


	/**
	 * view change callback
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheel changes are ignored until GetAreasListener sets the flag. After that, a province
		// change requests cities, which cascades to districts, and a city change requests only
		// districts.
		if (mInitialLoadingFinished) {
			if (wheel == mViewProvince) {
				updateCities();
				// updateCities has already stored the new province name by this point, so the
				// label shows the new value.
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText("");
				mTvDistrict.setText("");
			} else if (wheel == mViewCity) {
				updateAreas();
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText(mCurrentCityName);
				mTvDistrict.setText("");
			} else if (wheel == mViewDistrict) {
				// Checked against areas so a wheel position past the last district leaves the old
				// district name and label in place.
				int dCurrent = mViewDistrict.getCurrentItem();
				if (dCurrent >= 0 && dCurrent < areas.length) {
					mCurrentDistrictName = areas[dCurrent];
					mTvDistrict.setText(mCurrentDistrictName);
				}
				mTvProvince.setText(mCurrentProviceName);
				mTvCity.setText(mCurrentCityName);
			}
		}
	}

	/**
	 * 回调接口获取市
	 */
	private class GetCityListener implements IDaoResultListener {
		@Override
		public void onResult(int ruleId, HashMap<String, Object> reqData, HashMap<String, Object> respData) {
			try {
				// The reply's provinceId is stored for use in later district requests.
				ArrayList<CityInfo> list = (ArrayList<CityInfo>) ConvertUtil.uncheckedCast(respData.get("list"));
				mCurrentProvinceId = (String) ConvertUtil.uncheckedCast(respData.get("provinceId"));
				if (list != null && list.size() > 0) {
					cities = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						cities[i] = list.get(i).getValue();
					}
				} else {
					// Null tells setCities to put in its one-entry fallback.
					cities = null;
				}
				// 根据获取的市,更新市WheelView的信息
				setCities();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 回调接口获取区
	 */
	private class GetAreasListener implements IDaoResultListener {
		@Override
		public void onResult(int ruleId, HashMap<String, Object> reqData, HashMap<String, Object> respData) {
			// Set before parsing, so the flag turns on even when this reply fails to parse.
			mInitialLoadingFinished = true;
			try {
				ArrayList<DistrictInfo> list = (ArrayList<DistrictInfo>) ConvertUtil.uncheckedCast(respData.get("list"));
				if (list != null && list.size() > 0) {
					areas = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						areas[i] = list.get(i).getValue();
					}
				} else {
					areas = null;
				}
				// 根据当前的市,更新地区WheelView的信息
				setAreas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 回调接口获取省
	 */
	private class GetProvinceListener implements IDaoResultListener {
		@Override
		public void onResult(int ruleId, HashMap<String, Object> reqData, HashMap<String, Object> respData) {
			try {
				// An empty or missing list changes nothing, and the wheels keep their blank
				// placeholder.
				ArrayList<ProvinceInfo> list = (ArrayList<ProvinceInfo>) ConvertUtil.uncheckedCast(respData.get("list"));
				if (list != null && list.size() > 0) {
					mProvinceDatas = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						mProvinceDatas[i] = list.get(i).getValue();
					}
					setUpData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据当前的市,更新区WheelView的信息
	 */
	private void updateAreas() {
		// Reads the city from the wheel position, stores its name, and requests that city's
		// districts together with the stored province id.
		int cityIndex = mViewCity.getCurrentItem();
		if (cityIndex >= 0 && cityIndex < cities.length) {
			mCurrentCityName = cities[cityIndex];
			HashMap<String, Object> mReq = new HashMap<>();
			mReq.put("cityName", mCurrentCityName);
			mReq.put("provinceId", mCurrentProvinceId);
			ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETDISTRICTBYCITYNAME, mReq, mGetAreaListener);
		}
	}

	private void setAreas() {
		int selectedIndex = 0;
		if (areas == null) {
			areas = new String[1];
			areas[0] = "";
		} else if (mCurrentDistrictName == null || "".equals(mCurrentDistrictName)) {
			mCurrentDistrictName = areas[0];
		} else {
			for (int i = 0; i < areas.length; i++) {
				if (mCurrentDistrictName.equals(areas[i])) {
					selectedIndex = i;
					break;
				}
			}
		}
		mCurrentDistrictName = areas[selectedIndex];
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		mViewDistrict.setCurrentItem(selectedIndex);
	}


	/**
	 * 根据当前的省,更新市WheelView的信息
	 */
	private void updateCities() {
		// Stores the province name at the wheel's position and requests its cities; replies go to
		// GetCityListener.
		int pCurrent = mViewProvince.getCurrentItem();
		if (pCurrent >= 0 && pCurrent < mProvinceDatas.length) {
			mCurrentProviceName = mProvinceDatas[pCurrent];
			HashMap<String, Object> mReq = new HashMap<>();
			mReq.put("provinceName", mCurrentProviceName);
			ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETCITYBYPROVICENAME, mReq, mGetCityListener);
		}
	}


	/**
	 * 根据获取的市数据为市WheelView设置相应的值,并更新区
	 */
	private void setCities() {
		// Selects the entry matching mCurrentCityName, or 0 when the name is blank or absent. The
		// name itself is updated in updateAreas from the wheel, not here.
		int selectedIndex = 0;
		if (cities == null) {
			cities = new String[1];
			cities[0] = "";
		} else if (mCurrentCityName != null && !"".equals(mCurrentCityName)) {
			for (int i = 0; i < cities.length; i++) {
				if (mCurrentCityName.equals(cities[i])) {
					selectedIndex = i;
					break;
				}
			}
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<>(context, cities));
		mViewCity.setCurrentItem(selectedIndex);
		updateAreas();
	}


	// 设置属性
	private void setProperty() {

		// Makes the popup fill the screen with a bottom animation. Focusable plus a non-null
		// background lets the back key and touches outside it dismiss the popup on older platform
		// versions.
		this.setAnimationStyle(R.style.AnimBottom);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}


	@Override
	public void onClick(View v) {
		// Close and confirm are checked separately; any other view does nothing.
		if (v.getId() == R.id.btnClose) {
			dismiss();
		}
		if (v.getId() == R.id.btn_confirm) {
			try {
					// The three names are read when the runnable runs, 500 ms later, not at click
					// time. dismiss below runs at once, without waiting for the post.
					mViewDistrict.postDelayed(new Runnable() {
						@Override
						public void run() {
							AddressBean addressBean = new AddressBean();
							addressBean.setmCurrentProviceName(mCurrentProviceName);
							addressBean.setmCurrentCityName(mCurrentCityName);
							addressBean.setmCurrentDistrictName(mCurrentDistrictName);
							EventBus.getDefault().post(addressBean);
						}
					},500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}

}
