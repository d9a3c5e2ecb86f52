/*
 * Shows a full-screen popup with three linked wheels for picking a province, city and district,
 * loading each list asynchronously through ItemAddDao. The constructor requests provinces. Each
 * response listener fills its array and then requests the next level, so data flows province to
 * city to district, and turning a wheel restarts the chain from that level. The current names are
 * seeded from the constructor arguments, so the wheels land on an earlier choice when it is found
 * in the loaded lists. Confirm sends the three names in a local broadcast and dismisses the
 * window.
 */
package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.jd.wxsq.jzcircle.R;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jzdal.dao.ItemAddDao;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPopupWindow extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    private Context context;

    /**
     * 所有省
     */
    private String mProvinceDatas[];
    /**
     * Seeded from the caller, then replaced by each wheel selection; matched against loaded lists
     * by exact string equality.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;

    private TextView mTvProvince;

    private TextView mTvCity;

    private TextView mTvDistrict;

    private ImageView mBtnClose;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button mBtnConfirm;

    /**
     * Names from the latest city and district responses; null until the first response arrives,
     * and a single empty entry when a response has no items.
     */
    private String[] cities;
    private String[] areas;

    private GetProvinceListener mGetProvinceListener = new GetProvinceListener();

    private GetAreasListener mGetAreaListener = new GetAreasListener();

    private GetCityListener mGetCityListener = new GetCityListener();

    /**
     * Taken from the city response and sent with the district request, so districts are looked up
     * by city name within that province.
     */
    private String mCurrentProvinceId;

    public CityPopupWindow(Context context) {
        super(context);
    }

    public CityPopupWindow(View contentView, Context context, String currentProviceName,
    		String currentCityName, String currentDistrictName) {
        // The zero size is replaced by setProperty, which makes the window fill its parent; the
        // last argument makes the window focusable.
        super(contentView, 0, 0, true);
        this.context = context;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.mCurrentProviceName = currentProviceName;
        this.mCurrentCityName = currentCityName;
        this.mCurrentDistrictName = currentDistrictName;
        mBtnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
        mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);

        // A one-item placeholder gives each wheel something to show until the province list
        // arrives.
        String[] tmp = new String[]{" "};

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
        // A touch released above the top of the panel dismisses the window, treating the area
        // above as backdrop.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int panelTop = contentView.findViewById(R.id.ll_citypop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including ones that do
                // not dismiss.
                return true;
            }
        });
        // 请求省列表
        ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GET_PROVINCE, null, mGetProvinceListener);
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Runs once province names arrive. It selects the province matching mCurrentProviceName, or
     * index 0 when the name is empty or not found, then calls updateCities to request that
     * province's cities. Example: provinces A, B, C with current name C gives p = 2.
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
        int p = 0;
        if (!"".equals(mCurrentProviceName)) {
            for (int i = 0; i < mProvinceDatas.length; i++) {
                if (mCurrentProviceName.equals(mProvinceDatas[i])) {
                    p = i;
                    break;
                }
            }
        }
        mViewProvince.setCurrentItem(p);
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);

        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText("");
            mTvDistrict.setText("");
        } else if (wheel == mViewCity) {
            updateAreas();
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText(mCurrentCityName);
            mTvDistrict.setText("");
        } else if (wheel == mViewDistrict) {
            int dCurrent = mViewDistrict.getCurrentItem();

            // The bounds check skips an index that falls outside the current district array.
            if (dCurrent >= 0 && dCurrent < areas.length) {
                mCurrentDistrictName = areas[dCurrent];
                mTvDistrict.setText(mCurrentDistrictName);
            }
            mTvProvince.setText(mCurrentProviceName);
            mTvCity.setText(mCurrentCityName);
        }
    }


    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int cityIndex = mViewCity.getCurrentItem();
        // The city name comes from the wheel position; an index past the list gives an empty name
        // for the request.
        mCurrentCityName = (cityIndex < cities.length) ? cities[cityIndex] : "";
        HashMap<String, Object> mReq = new HashMap<String, Object>();
        mReq.put("cityName", mCurrentCityName);
        mReq.put("provinceId", mCurrentProvinceId);
        ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETDISTRICTBYCITYNAME, mReq, mGetAreaListener);
    }

    /**
     * An empty or missing area response leaves the wheel with a single empty entry.
     */
    private void setAreas() {
        // Keeps the previous district if the new list contains it. Example: areas A, B, C with
        // current name B gives p = 1 and the name stays B; with current name X, p = 0 and the name
        // becomes A.
        int p = 0;
        if (areas == null) {
            areas = new String[]{""};
        } else {
            if (mCurrentDistrictName != null && !"".equals(mCurrentDistrictName)) {
                for (int i = 0; i < areas.length; i++) {
                    if (mCurrentDistrictName.equals(areas[i])) {
                        p = i;
                        break;
                    }
                }
            } else {
                mCurrentDistrictName = areas[0];
            }
        }
        // The name is always reset from the chosen index, so an unmatched or empty previous name
        // becomes the first district.
        mCurrentDistrictName = areas[p];
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        mViewDistrict.setCurrentItem(p);

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Reads the wheel position, stores that province name, and asks for its cities;
        // GetCityListener continues the chain.
        int pCurrent = mViewProvince.getCurrentItem();

        if (pCurrent >= 0 && pCurrent < mProvinceDatas.length) {
            mCurrentProviceName = mProvinceDatas[pCurrent];
            HashMap<String, Object> mReq = new HashMap<String, Object>();
            mReq.put("provinceName", mCurrentProviceName);
            ItemAddDao.sendReq(context, AsyncCommands.ITEM_ADDRESS_GETCITYBYPROVICENAME, mReq, mGetCityListener);
        }


    }

    /**
     * Selects the city matching mCurrentCityName, or else index 0. An empty or missing city
     * response leaves a single empty entry.
     */
    private void setCities() {


        // mCurrentCityName is not changed here; updateAreas reads it back from the wheel. Example:
        // cities X, Y with current name Y selects index 1, and updateAreas then requests the
        // districts of Y.
        int p = 0;
        if (cities == null) {
            cities = new String[]{""};
        } else {
            if (mCurrentCityName != null && !"".equals(mCurrentCityName)) {
                for (int i = 0; i < cities.length; i++) {
                    if (mCurrentCityName.equals(cities[i])) {
                        p = i;
                        break;
                    }
                }
            }
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        mViewCity.setCurrentItem(p);
        updateAreas();
    }

    /**
     * Makes the window fill its parent with a bottom slide animation. The background drawable is
     * what lets a PopupWindow react to outside touches and the back key on older platform
     * versions.
     */
    private void setProperty() {
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // Close and confirm are tested separately; each one ends by dismissing the window.
        if (v.getId() == R.id.btnClose) {
            this.dismiss();

        }
        if (v.getId() == R.id.btn_confirm) {

            try {
                // The broadcast carries the three current names under fixed extra keys; receivers
                // register for this action with the same local manager.
                LocalBroadcastManager lbMgr = LocalBroadcastManager.getInstance(context); //获取局部广播管理者对象
                Intent intent = new Intent("com.jd.wxsq.app.ACTION_INIT_PLACE"); //创建意图对象
                intent.putExtra("CurrentProviceName", mCurrentProviceName);
                intent.putExtra("CurrentCityName", mCurrentCityName);
                intent.putExtra("CurrentDistrictName", mCurrentDistrictName);
                lbMgr.sendBroadcast(intent); //通过局部管理者对象发送消息
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissal happens even if sending the broadcast throws.
            this.dismiss();
        }
    }


    private class GetCityListener implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            try {
                ArrayList<CityInfo> list = (ArrayList<CityInfo>) ConvertUtil.uncheckedCast(resp.get("list"));
                // The province id is stored before the city list is handled, so the district
                // request that follows sends it.
                mCurrentProvinceId = (String) ConvertUtil.uncheckedCast(resp.get("provinceId"));
                if (list != null && list.size() > 0) {
                    cities = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        CityInfo mCityInfo = list.get(i);
                        cities[i] = mCityInfo.getValue();
                    }
                } else {
                    // Null makes setCities fall back to one empty entry and still request
                    // districts.
                    cities = null;
                }
                setCities();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private class GetAreasListener implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            try {
                ArrayList<DistrictInfo> list = (ArrayList<DistrictInfo>) ConvertUtil.uncheckedCast(resp.get("list"));
                if (list != null && list.size() > 0) {
                    areas = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        DistrictInfo districtInfo = list.get(i);
                        areas[i] = districtInfo.getValue();
                    }
                } else {
                    // Null makes setAreas show one empty entry and set the district name to empty.
                    areas = null;
                }
                setAreas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class GetProvinceListener implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            try {
                ArrayList<ProvinceInfo> list = (ArrayList<ProvinceInfo>) ConvertUtil.uncheckedCast(resp.get("list"));
                // An empty or missing province list leaves the placeholders in place and sends no
                // city request.
                if (list != null && list.size() > 0) {
                    mProvinceDatas = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        ProvinceInfo mProvinceInfo = list.get(i);
                        mProvinceDatas[i] = mProvinceInfo.getValue();

                    }
                    setUpData();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
