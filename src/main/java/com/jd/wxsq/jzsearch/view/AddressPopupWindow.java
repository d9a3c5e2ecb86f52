/*
 * Lets the user pick a province, city and district on three linked wheels, then turns the chosen
 * names into ids and stores them as cookies. The data arrives through a fixed chain of async
 * requests: first the province list, then the cities of the selected province, then the districts
 * of the selected city. Each response fills an array and positions its wheel before the next
 * request is sent. The name fields and arrays are shared by the listeners, onChanged and the
 * confirm path, and wheel changes are ignored until the first district list has arrived.
 * Confirming dismisses the popup and, after a delay, resolves the three ids one after another
 * before writing cookies and notifying a FilterActivity host.
 */
package com.jd.wxsq.jzsearch.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrivel.widget.OnWheelChangedListener;
import com.torrivel.widget.WheelView;
import com.torrivel.widget.adapters.ArrayWheelAdapter;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jzsearch.FilterActivity;
import com.jd.wxsq.jzsearch.R;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    private Context context;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView mTvProvince;
    private TextView mTvCity;
    private TextView mTvDistrict;
    private Button mBtnConfirm;
    private ImageView mBtnClose;
    
    /**
     * Stays false until the first district response arrives, so onChanged ignores every wheel
     * change made before then; nothing resets it to false.
     */
    private boolean mInitialLoadingFinished=false;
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
     * 从服务器上获取完整省的名称
     */
    private String[] mProvinceDatas;
    /**
     * 当前省下的市名称
     */
    private String[] cities;
    /**
     * 当前市下的区名称
     */
    private String[] areas;

    /**
     * Province id as returned alongside the city list; updateAreas sends it with the city name
     * when asking for districts.
     */
    private String mCurrentProvinceId;

    /**
     * One listener instance per request kind, reused for every request of that kind, so each
     * response overwrites the same array.
     */
    private GetProvinceListener mGetProvinceListener = new GetProvinceListener();
    private GetAreasListener mGetAreaListener = new GetAreasListener();
    private GetCityListener mGetCityListener = new GetCityListener();

    private class GetProvinceListener implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            try {
                // An empty or missing "list" leaves the province wheel on its placeholder and
                // stops the loading chain, because setUpData is then never called.
                ArrayList<ProvinceInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
                if (list != null && list.size() > 0) {
                    int num = list.size();
                    mProvinceDatas = new String[num];
                    for (int i = 0; i < num; i++) {
                        mProvinceDatas[i] = list.get(i).getValue();
                    }
                    setUpData();
                }
            } catch (Exception e) {
                // Any failure, including a bad cast of the response, is only printed, and the
                // wheels keep what they showed.
                e.printStackTrace();
            }
        }
    }

    private class GetAreasListener implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            // Set before the list is parsed, so even an empty or failing district response ends
            // the initial loading phase.
            mInitialLoadingFinished=true;
            try {
                ArrayList<DistrictInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
                if (list != null && list.size() > 0) {
                    int num = list.size();
                    areas = new String[num];
                    for (int i = 0; i < num; i++) {
                        areas[i] = list.get(i).getValue();
                    }
                } else {
                    // Null makes setAreas show one blank entry instead of the previous city's
                    // districts.
                    areas = null;
                }
                setAreas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetCityListener implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            try {
                ArrayList<CityInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
                // Stored even when the city list is empty, so the next district request carries
                // the id of the province just loaded.
                mCurrentProvinceId = ConvertUtil.uncheckedCast(resp.get("provinceId"));
                if (list != null && list.size() > 0) {
                    int num = list.size();
                    cities = new String[num];
                    for (int i = 0; i < num; i++) {
                        cities[i] = list.get(i).getValue();
                    }
                } else {
                    cities = null;
                }
                // Always called, and setCities ends with updateAreas, so every city response leads
                // to a district request.
                setCities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    	if(!mInitialLoadingFinished) return;
        // Each wheel resets the labels below it: a province change blanks city and district text
        // and reloads cities, which in turn reloads districts, while a city change blanks only the
        // district.
        if (wheel == mViewProvince) {
            updateCities();
            // updateCities has already stored the newly selected province name, so the label shows
            // it while cities are still loading.
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText("");
            mTvDistrict.setText("");
        } else if (wheel == mViewCity) {
            updateAreas();
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText(mCurrentCityName);
            mTvDistrict.setText("");
        } else if (wheel == mViewDistrict) {
            // Only the district wheel updates its name here without a request; if the index is
            // outside areas, the district name and label keep their previous values.
            int dCurrent = mViewDistrict.getCurrentItem();
            if(dCurrent >= 0 && dCurrent < areas.length){
                mCurrentDistrictName =  areas[dCurrent];
                mTvDistrict.setText(mCurrentDistrictName);
            }
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText(mCurrentCityName);
        }
    }

    /**
     * Stores the selected city name and asks for its districts; if the index is outside cities,
     * nothing is sent and the district wheel keeps its current list.
     */
    private void updateAreas() {
        int cityIndex = mViewCity.getCurrentItem();
        if(cityIndex >= 0 && cityIndex < cities.length){
            mCurrentCityName = cities[cityIndex];
            HashMap<String, Object> addressReq = new HashMap<String, Object>();
            addressReq.put("cityName", mCurrentCityName);
            addressReq.put("provinceId", mCurrentProvinceId);
            ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETDISTRICTBYCITYNAME, addressReq, mGetAreaListener);
        }
    }

    /**
     * Installs the district array on the wheel and selects the entry equal to the current district
     * name, or index 0 if none matches. For example, with areas {"X","Y","Z"} and current name
     * "Y", the wheel is set to index 1.
     */
    private void setAreas() {
        int districtIndex = 0;
        // A null array becomes one blank entry, so the wheel always has an item and later bounds
        // checks see length 1.
        if(areas == null){
            areas = new String[]{""};
        } else {
            if(mCurrentDistrictName != null && !"".equals(mCurrentDistrictName)){
                for (int i = 0; i < areas.length; i++) {
                    if (mCurrentDistrictName.equals(areas[i])) {
                        districtIndex = i;
                        break;
                    }
                }
            } else {
                mCurrentDistrictName = areas[0];
            }
        }
        mCurrentDistrictName = areas[0];//默认选中第一个区
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        mViewDistrict.setCurrentItem(districtIndex);
    }

    /**
     * Stores the selected province name before sending the request, so onChanged can show it at
     * once; cities are requested by province name, not id.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        HashMap<String, Object> addressReq = new HashMap<String, Object>();
        addressReq.put("provinceName", mCurrentProviceName);
        ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETCITYBYPROVICENAME, addressReq, mGetCityListener);
    }

    /**
     * Same matching as setAreas but for cities: the wheel lands on the entry equal to
     * mCurrentCityName, otherwise on index 0, and a null list becomes one blank entry.
     */
    private void setCities() {
        int cityIndex = 0;
        if(cities == null){
            cities = new String[]{""};
        } else {
            if(mCurrentCityName != null && !"".equals(mCurrentCityName)){
                for (int i = 0; i < cities.length; i++) {
                    if (mCurrentCityName.equals(cities[i])) {
                        cityIndex = i;
                        break;
                    }
                }
            }
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        mViewCity.setCurrentItem(cityIndex);

        // Chained here so that every new city list is followed by a district request for the city
        // now selected.
        updateAreas();
    }

    /**
     * The popup fills the window, uses the bottom animation style and takes focus.
     */
    private void setProperty() {
        setAnimationStyle(R.style.AnimBottom);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 初始化WheelView
     */
    private void setUpData() {
        // Replaces the one-entry placeholder set by the constructor with the real province names.
        mViewProvince.setViewAdapter(
                new ArrayWheelAdapter<String>(context, mProvinceDatas)
        );
        int pProvince = 0;
        // Preselects the province passed to the constructor; with an empty name or no match, the
        // first province is used.
        if(!"".equals(mCurrentProviceName)){
            for (int i = 0; i< mProvinceDatas.length; i++) {
                if (mCurrentProviceName.equals(mProvinceDatas[i])) {
                    pProvince = i;
                    break;
                }
            }
        }
        mViewProvince.setCurrentItem(pProvince);
        mViewProvince.setVisibleItems(9);
        mViewCity.setVisibleItems(9);
        mViewDistrict.setVisibleItems(9);
        // Starts the city request, the second step of the loading chain.
        updateCities();
    }

    /**
     * The confirm button shares onClick with the close button, which is wired in the constructor;
     * only the three wheels feed onChanged.
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    public AddressPopupWindow(Context context) {
        super(context);
    }
    /**
     * province, city and area are the names to preselect; each wheel is matched against its name
     * once its list arrives.
     */
    public AddressPopupWindow(final View contentView, Context context, String province, String city, String area) {
        super(contentView,0,0,true);
        this.context = context;
        
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        mCurrentProviceName = province;
        mCurrentCityName = city;
        mCurrentDistrictName = area;
        
        mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);
        
        // Each wheel gets a one-entry placeholder, so it has an adapter before any data is loaded.
        String[] tmp = new String[] {" "};
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, tmp));
        mViewProvince.setCurrentItem(0);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, tmp));
        mViewCity.setCurrentItem(0);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context,tmp));
        mViewDistrict.setCurrentItem(0);
        
        mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        mTvProvince = (TextView) contentView.findViewById(R.id.tv_b);
        mTvCity = (TextView) contentView.findViewById(R.id.tv_c);
        mTvDistrict = (TextView) contentView.findViewById(R.id.tv_d);
        mBtnClose.setOnClickListener(this);
        setProperty();
        setUpListener();
        // Releasing a touch above the top of the ll_citypop view dismisses the popup; returning
        // true consumes every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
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
        
        // First request of the loading chain; the province list needs no request parameters.
        ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GET_PROVINCE, null, mGetProvinceListener);
    }
    @Override
    public void onClick(View v) {
       // Both buttons dismiss the popup; confirm also schedules the cookie update.
       if (v.getId() == R.id.btnClose) {
    	   dismiss();
       }
        if(v.getId() == R.id.btn_confirm){
        	dismiss();
        	// Runs 500 ms later through the district wheel's message queue, and the three name
        	// fields are read when the Runnable runs, not when the button is pressed.
        	mViewDistrict.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateAddressCookie(context,mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
				}
			}, 500);
            
        }
    }

    /**
     * Resolves the names to ids with three requests in sequence, each started from the previous
     * callback, reusing one request map that gains "pid" and then "cid". If the province or city
     * id is missing, the chain stops and no cookie is written.
     */
    public void updateAddressCookie(final Context activityContext, final String provinceName, final String cityName, final String districtName) {
        // An array rather than local strings, so the nested listeners can fill in its slots.
        final String[] addressID = { "", "", "" };
        final HashMap<String, Object> addressReq = new HashMap<String, Object>();
        addressReq.put("provinceName", provinceName);
        addressReq.put("cityName", cityName);
        addressReq.put("districtName", districtName);
        ItemAddDao.sendReq(activityContext, AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID, addressReq, new IDaoResultListener() {
            @Override
            public void onResult(int cmd, HashMap<String, Object> req,
                                 HashMap<String, Object> resp) {
                // The identity check drops any response whose request map is not the one sent
                // here.
                if (req == addressReq && null != resp.get("provinceId")) {
                    addressID[0] = resp.get("provinceId") + "";
                    addressReq.put("pid", resp.get("provinceId").toString());
                    ItemAddDao.sendReq(activityContext, AsyncCommands.ITEM_ADDRESS_GET_CITYID, addressReq, new IDaoResultListener() {

                        @Override
                        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                            if (req == addressReq && null != resp.get("cityId")) {
                                addressID[1] = resp.get("cityId") + "";
                                addressReq.put("cid", resp.get("cityId").toString());
                                ItemAddDao.sendReq(activityContext, AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID, addressReq, new IDaoResultListener() {
                                    @Override
                                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                        if (req == addressReq) {
                                            // A missing, empty or "null" district id is recorded
                                            // as "0", so the cookie always has four parts.
                                            if (null != resp.get("districtId") && !resp.get("districtId").equals("") && !resp.get("districtId").equals("null")) {
                                                addressID[2] = resp.get("districtId") + "";
                                            } else {
                                                addressID[2] = "0";
                                            }
                                            CookieManager cookieManager = CookieManager.getInstance();
                                            // For example, ids 1, 72 and 2799 give "1_72_2799_0",
                                            // and names "A", "B", "C" give "A_B_C_".
                                            CookieUtils.setCookie(activityContext, cookieManager, "jdAddrId", addressID[0] + "_" + addressID[1] + "_" + addressID[2] + "_0");//4 ids
                                            CookieUtils.setCookie(activityContext, cookieManager, "jdaddrname", provinceName + "_" + cityName + "_" + districtName + "_");//4 names
                                            // Only a FilterActivity host is told; handleMessage is
                                            // called directly, so it runs on the callback's thread
                                            // rather than going through a message queue.
                                            if(AddressPopupWindow.this.context instanceof FilterActivity) {
                                            	FilterActivity.AddressHandler handler=new FilterActivity.AddressHandler(((FilterActivity) AddressPopupWindow.this.context));
                                            	Bundle bundle=new Bundle();
                                            	bundle.putString("AddressName", provinceName + " " + cityName + " " + districtName);
                                            	bundle.putString("CurrentProviceName", provinceName);
                                                bundle.putString("CurrentCityName", cityName);
                                                bundle.putString("CurrentDistrictName", districtName);
                                            	Message msg=new Message();
                                            	msg.setData(bundle);
                                            	handler.handleMessage(msg);
                                            	PtagUtils.addPtag("7121.10.3");
                                            }
                                                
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
}
