/*
 * A full-screen popup with three linked wheels (province, city, county) whose lists load on demand
 * through asynchronous ItemAddDao requests. The constructor wires the wheels and sends the
 * province request. That result fills the first wheel and calls updateCities, which either reuses
 * mProvinceCityMap or requests cities; each city result in turn calls updateCounties, which reuses
 * mCityDistrictMap or requests counties. Turning a wheel restarts this chain from that level down.
 * mOutboundRequestCount blocks confirm while any request is pending, and notifyAddressSettled
 * reads the three current items and reports them to the listener.
 */
package com.jd.wxsq.jztrade.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.torrivel.widget.OnWheelChangedListener;
import com.torrivel.widget.WheelView;
import com.torrivel.widget.adapters.ArrayWheelAdapter;
import com.torrivel.widget.adapters.WheelViewAdapter;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Division;

import java.util.ArrayList;
import java.util.HashMap;

public class DivisionPopupWheel extends PopupWindow implements OnWheelChangedListener {
    private static final String TAG = DivisionPopupWheel.class.getSimpleName();
    private WheelView mProvinceWheel, mCityWheel, mCountyWheel;

    private Context mContext;
    private View mBtnConfirm;

    /**
     * Defaults set by setDefault decide which item each wheel selects when its list arrives. An id
     * with no match falls back to index 0.
     */
    private Division mDefaultProvince;
    private Division mDefaultCity;
    private Division mDefaultCounty;

    private OnSelectDivisionListener mOnSelectDivisionListener;

    /**
     * Holds a single blank entry until the province list arrives, then one name per province in
     * wheel order.
     */
    private String mProvinceNames[] = new String[]{" "};

    private ArrayList<ProvinceInfo> mProvinceArray = new ArrayList<ProvinceInfo>();
    private ArrayList<CityInfo> mCityArray = new ArrayList<CityInfo>();
    private ArrayList<DistrictInfo> mCountyArray = new ArrayList<DistrictInfo>();

    /**
     * Caches: cities keyed by province name, and counties keyed by "province-city" names. The
     * cached lists are the same objects later assigned to mCityArray and mCountyArray.
     */
    private HashMap<String, ArrayList<CityInfo>> mProvinceCityMap = new HashMap<String, ArrayList<CityInfo>>();
    private HashMap<String, ArrayList<DistrictInfo>> mCityDistrictMap = new HashMap<String, ArrayList<DistrictInfo>>();

    /**
     * Incremented just before each sendReq and decremented first thing in every result listener,
     * so it counts requests still in flight.
     */
    private int mOutboundRequestCount = 0;

    public DivisionPopupWheel(View contentView, Context mContext) {
        // The true argument makes the popup focusable. setProperty later replaces the zero width
        // and height with MATCH_PARENT.
        super(contentView, 0, 0, true);
        this.mContext = mContext;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(contentView);
    }

    public void setOnSelectDivisionListener(OnSelectDivisionListener onSelectDivisionListener) {
        this.mOnSelectDivisionListener = onSelectDivisionListener;
    }

    /**
     * province must be non-null. Before provinces load, the scan runs over an empty list and
     * selects index 0; the stored defaults are applied again when the lists arrive.
     */
    public void setDefault(Division province, Division city, Division county) {
        mDefaultProvince = province;
        mDefaultCity = city;
        mDefaultCounty = county;
        int pos = getProvinceIndexById(province.getId());
        mProvinceWheel.setCurrentItem(pos);
    }

    private void initView(final View contentView) {
        View btnClose = contentView.findViewById(R.id.btn_close);
        mBtnConfirm = contentView.findViewById(R.id.btn_popup_confirm);
        mProvinceWheel = (WheelView) contentView.findViewById(R.id.wheel_province);
        // Each wheel shows 9 rows at a time.
        mProvinceWheel.setVisibleItems(9);
        mCityWheel = (WheelView) contentView.findViewById(R.id.wheel_city);
        mCityWheel.setVisibleItems(9);
        mCountyWheel = (WheelView) contentView.findViewById(R.id.wheel_county);
        mCountyWheel.setVisibleItems(9);
        mProvinceWheel.addChangingListener(this);
        mCityWheel.addChangingListener(this);
        mCountyWheel.addChangingListener(this);
        btnClose.setOnClickListener(mBtnCloseListener);
        mBtnConfirm.setOnClickListener(mBtnConfirmListener);
        setProperty();
        // An ACTION_UP above the top of the address panel dismisses the popup. Returning true
        // consumes every touch on the content view, including ones inside the panel area.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int panelTop = contentView.findViewById(R.id.popup_address).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The counter goes up before the request, so confirm is ignored until provinces have
        // loaded.
        mOutboundRequestCount++;
        // request the province list
        ItemAddDao.sendReq(mContext, AsyncCommands.ITEM_ADDRESS_GET_PROVINCE, null, mGetProvinceListener);

    }

    private void setProperty() {
        this.setAnimationStyle(R.style.AnimBottom);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int id = wheel.getId();
        if (id == R.id.wheel_province) {
            updateCities(mProvinceWheel.getCurrentItem());
        } else if (id == R.id.wheel_city) {
            updateCounties(mProvinceWheel.getCurrentItem(), mCityWheel.getCurrentItem());
        }
    }

    private GetProvinceListener mGetProvinceListener = new GetProvinceListener();

    /**
     * Linear scan for the first province whose parsed pid equals id. With no match it returns the
     * list size, e.g. 34 for 34 provinces, which can never equal a wheel's current item, so the
     * listeners drop such results.
     */
    private int getProvinceIndexById(int id) {
        int pos = 0;
        for (ProvinceInfo pi : mProvinceArray) {
            if (ConvertUtil.toInt(pi.getPid()) == id) {
                break;
            }
            pos++;
        }
        return pos;
    }

    private int getProvinceIdByIndex(int pos) {
        // A pos outside mProvinceArray throws IndexOutOfBoundsException.
        int pId = ConvertUtil.toInt(mProvinceArray.get(pos).getPid());
        return pId;
    }


    /**
     * Handles a city list. Results for a province that is no longer selected are dropped, because
     * the user has scrolled on. Otherwise the list replaces mCityArray, refills the city wheel,
     * selects a city, is cached under the province name and continues down to counties. Any
     * exception is logged and the result is discarded.
     */
    private IDaoResultListener mOnGetCityArrayListener = new IDaoResultListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            mOutboundRequestCount--;
            try {
                // A null list keeps the previous city array, and nothing is cached for the
                // requested province.
                ArrayList<CityInfo> result = ConvertUtil.uncheckedCast(resp.get("list"));
                // The cast matches the int that updateCities boxed under "pId".
                int pId = (Integer) req.get("pId");
                int pPos = getProvinceIndexById(pId);
                if (pPos != mProvinceWheel.getCurrentItem()) {
                    return;
                }
                if (result != null) {
                    mCityArray = new ArrayList<CityInfo>();
                    mCityArray.addAll(result);
                }
                // The adapter is rebuilt even for a null result, so the wheel then shows the
                // previous city array.
                mCityWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mCityArray.toArray()));
                int cityWheelCurrentItem = decideCityWheelCurrentItem();
                String name = mProvinceNames[pPos];
                if (result != null) {
                    mProvinceCityMap.put(name, mCityArray);
                }
                // The county lookup uses the city index just selected on the wheel.
                updateCounties(pPos, cityWheelCurrentItem);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };

    /**
     * Handles a county list. Only the province is checked for staleness, not the city. The list
     * replaces mCountyArray, refills the county wheel, is cached under its "province-city" key and
     * can trigger the first automatic report.
     */
    private IDaoResultListener mOnGetCountyArrayListener = new IDaoResultListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            mOutboundRequestCount--;
            try {
                ArrayList<DistrictInfo> result = ConvertUtil.uncheckedCast(resp.get("list"));
                // "provinceId" holds the getpId value from updateCounties cast to String. Any
                // other type throws ClassCastException, which the catch below logs.
                int pId = ConvertUtil.toInt((String) req.get("provinceId"));
                int pPos = getProvinceIndexById(pId);
                if (pPos != mProvinceWheel.getCurrentItem()) {
                    return;
                }
                if (result != null) {
                    mCountyArray = new ArrayList<DistrictInfo>();
                    mCountyArray.addAll(result);
                }
                mCountyWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mCountyArray.toArray()));
                decideCountyWheelCurrentItem();

                String pName = mProvinceNames[pPos];
                String cityName = (String) req.get("cityName");
                // The key is built the same way as the lookup in updateCounties, so later cache
                // hits find this entry.
                String key = pName + "-" + cityName;
                if (result != null) {
                    mCityDistrictMap.put(key, mCountyArray);
                }

                // Both caches hold exactly one entry only after the first province's first city
                // has loaded. The initial default selection is therefore reported once without a
                // confirm tap; later loads grow the maps and skip this.
                if (mProvinceCityMap.size() == 1 && mCityDistrictMap.size() == 1) {
                    // 所有数据已经进来了，可以进行其他操作了
                    notifyAddressSettled();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    };

    /**
     * A null or empty list leaves the placeholder name and the empty arrays as they are. A
     * non-empty one replaces both, fills the province wheel and starts the city chain.
     */
    private class GetProvinceListener implements IDaoResultListener {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            mOutboundRequestCount--;
            try {
                ArrayList<ProvinceInfo> list = ConvertUtil.uncheckedCast(resp.get("list"));
                if (list != null && list.size() > 0) {
                    mProvinceArray = new ArrayList<ProvinceInfo>();
                    mProvinceArray.addAll(list);
                    mProvinceNames = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        mProvinceNames[i] = list.get(i).getValue();
                    }
                    WheelViewAdapter provinceAdapter = new ArrayWheelAdapter<Object>(mContext, mProvinceNames);
                    mProvinceWheel.setViewAdapter(provinceAdapter);

                    //set default current item
                    int pos = 0;
                    // The wheel selects the province whose pid matches the default. Without a
                    // default, or when none matches, it selects the first one.
                    if (mDefaultProvince != null) {
                        for (int i = 0; i < mProvinceArray.size(); i++) {
                            if (ConvertUtil.toInt(mProvinceArray.get(i).getPid()) == mDefaultProvince.getId()) {
                                pos = i;
                                break;
                            }
                        }
                    } else {
                        if (mProvinceArray.size() > 0) {
                            pos = 0;
                        }
                    }
                    mProvinceWheel.setCurrentItem(pos);
                    updateCities(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a cache hit the cities and counties update at once. On a miss a request carrying the
     * province id and name goes out, and mOnGetCityArrayListener continues the chain.
     */
    private void updateCities(int pProvincePos) {
        //check if the cities of current province has got
        String name = mProvinceNames[pProvincePos];
        if (mProvinceCityMap.containsKey(name)) {
            mCityArray = mProvinceCityMap.get(name);
            mCityWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mCityArray.toArray()));
            int cityWheelCurrentItem = decideCityWheelCurrentItem();
            updateCounties(pProvincePos, cityWheelCurrentItem);
        } else {
            HashMap<String, Object> mReq = new HashMap<String, Object>();
            mReq.put("pId", getProvinceIdByIndex(pProvincePos));
            mReq.put("provinceName", mProvinceNames[pProvincePos]);
            mOutboundRequestCount++;
            // request the city list of the province
            ItemAddDao.sendReq(mContext, AsyncCommands.ITEM_ADDRESS_GETCITYBYPROVICENAME, mReq, mOnGetCityArrayListener);
        }
    }

    /**
     * Picks the index of the city whose cId matches the default city, or 0 when there is no
     * default or no match. It sets the city wheel to that index and returns it. For example, a
     * default city at position 3 of the loaded list gives 3.
     */
    private int decideCityWheelCurrentItem() {
        int cityWheelCurrentItem = 0;
        if (mDefaultCity != null) {
            for (int i = 0; i < mCityArray.size(); i++) {
                if (ConvertUtil.toInt(mCityArray.get(i).getcId()) == mDefaultCity.getId()) {
                    cityWheelCurrentItem = i;
                    break;
                }
            }
        } else {
            if (mCityArray.size() > 0) {
                cityWheelCurrentItem = 0;
            }
        }
        mCityWheel.setCurrentItem(cityWheelCurrentItem);
        return cityWheelCurrentItem;
    }

    /**
     * With no cities loaded it returns early, so the county wheel keeps its old contents. The
     * request reads the city from the wheel's current item, which callers have just set to
     * cCityWheelPos.
     */
    private void updateCounties(int pProvincePos, int cCityWheelPos) {
        if (mCityArray.size() == 0) {
            return;
        }
        String name = mProvinceNames[pProvincePos] + "-" + mCityArray.get(cCityWheelPos).getValue();
        if (mCityDistrictMap.containsKey(name)) {
            mCountyArray = mCityDistrictMap.get(name);
            mCountyWheel.setViewAdapter(new ArrayWheelAdapter<Object>(mContext, mCountyArray.toArray()));
            decideCountyWheelCurrentItem();
        } else {
            HashMap<String, Object> mReq = new HashMap<String, Object>();
            mReq.put("cId", mCityArray.get(mCityWheel.getCurrentItem()).getcId());
            mReq.put("cityName", mCityArray.get(mCityWheel.getCurrentItem()).getValue());
            mReq.put("provinceId", mCityArray.get(mCityWheel.getCurrentItem()).getpId());
            mOutboundRequestCount++;
            // request the county list of the city
            ItemAddDao.sendReq(mContext, AsyncCommands.ITEM_ADDRESS_GETDISTRICTBYCITYNAME, mReq, mOnGetCountyArrayListener);
        }
    }

    /**
     * Same matching rule as decideCityWheelCurrentItem, applied to county ids against the default
     * county. The chosen index is not returned.
     */
    private void decideCountyWheelCurrentItem() {
        int countyWheelCurrentItem = 0;
        if (mDefaultCounty != null) {
            for (int i = 0; i < mCountyArray.size(); i++) {
                if (ConvertUtil.toInt(mCountyArray.get(i).getdId()) == mDefaultCounty.getId()) {
                    countyWheelCurrentItem = i;
                    break;
                }
            }
        } else {
            if (mCountyArray.size() > 0) {
                countyWheelCurrentItem = 0;
            }
        }
        mCountyWheel.setCurrentItem(countyWheelCurrentItem);
    }

    //close pop
    private View.OnClickListener mBtnCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    //confirm
    private View.OnClickListener mBtnConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOutboundRequestCount > 0) {
                // 下载中
                return;
            }
            mProvinceWheel.stopScrolling();
            mCityWheel.stopScrolling();
            mCountyWheel.stopScrolling();
            notifyAddressSettled();
            dismiss();
        }
    };

    /**
     * Checks each wheel's current index against its array, level by level, and at the first bad
     * index shows a toast and returns without reporting. mContext must be an Activity for the
     * toast cast. The ids are parsed from the stored strings and passed with the display names to
     * the listener, if one is set.
     */
    private void notifyAddressSettled() {
        int pProvincePos = mProvinceWheel.getCurrentItem();
        if (pProvincePos < 0 || pProvincePos >= mProvinceArray.size()) {
            JzToast.makeText((Activity) mContext, "省份信息不正确,请重新选择", JzToast.DELAY_1000).show();
            return;
        }
        int pId = getProvinceIdByIndex(pProvincePos);
        Division province = new Division(pId, mProvinceNames[pProvincePos].toString());
        int cCityWheelPos = mCityWheel.getCurrentItem();
        if (cCityWheelPos < 0 || cCityWheelPos >= mCityArray.size()) {
            JzToast.makeText((Activity) mContext, "城市信息不正确,请重新选择", JzToast.DELAY_1000).show();
            return;
        }

        CityInfo cityInfo = mCityArray.get(cCityWheelPos);
        Division city = new Division(ConvertUtil.toInt(cityInfo.getcId()), cityInfo.getValue());
        int dCountyWheelPos = mCountyWheel.getCurrentItem();
        if (dCountyWheelPos < 0 || dCountyWheelPos >= mCountyArray.size()) {
            JzToast.makeText((Activity) mContext, "区/县信息不正确,请重新选择", JzToast.DELAY_1000).show();
            return;
        }

        DistrictInfo districtInfo = mCountyArray.get(dCountyWheelPos);
        Division county = new Division(ConvertUtil.toInt(districtInfo.getdId()), districtInfo.getValue());
        if (mOnSelectDivisionListener != null) {
            mOnSelectDivisionListener.complete(province, city, county);
        }
    }

    /**
     * Receives the selected province, city and county, either after a confirm tap or once the
     * initial lists have loaded.
     */
    public interface OnSelectDivisionListener {
        void complete(Division province, Division city, Division county);
    }

}
