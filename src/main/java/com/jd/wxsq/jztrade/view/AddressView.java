/*
 * Implements a shipping-address form with name, mobile, an optional ID-card number, four cascading
 * region spinners (province, city, county, town) and a detail line. Picking a province fetches one
 * JSON tree of that province's cities, counties and towns, cached in mJson. Later levels are read
 * from that cache without further requests. Each selection resets every lower spinner to its hint
 * row and then fills the next level. setAddress stores saved ids in mCity, mCounty and mTown and
 * sets mHasDefault, so the cascade reselects them as data arrives. commit validates and sends an
 * add or modify request and reports through OnCommitListener; getSubmitAddress validates and
 * returns the assembled address without sending it.
 */
package com.jd.wxsq.jztrade.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.frameworks.ui.LoadingDialog;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.VerifyUtils;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Address;
import com.jd.wxsq.jztrade.bean.Division;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private static final String TAG = AddressView.class.getSimpleName();
    /**
     * The level values double as indexes into mSpinners, so their order (province 0 to town 3)
     * must match the array built in init.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;
    private static final int LEVEL_TOWN = 3;
    /**
     * Hint texts shown at position 0 of the lower spinners; position 0 is treated as "nothing
     * chosen" by onItemSelected and isValid.
     */
    private static final String TIP_CITY = "--选择城市--";
    private static final String TIP_COUNTY = "--选择区/县--";
    private static final String TIP_TOWN = "--选择街道/乡镇--";
    private EditText mUsernameView;
    private EditText mMobileView;
    private EditText mIdCardView;
    private EditText mAddressDetailView;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mCountySpinner;
    private Spinner mTownSpinner;
    private Spinner[] mSpinners;
    private View mNameContainer;
    private View mMobileContainer;
    private View mIdCardContainer;
    private View mIdCardDivider;
    private View mDetailContainer;
    private View mProvinceContainer;
    private View mCityContainer;
    private View mCountyContainer;
    private View mTownContainer;
    private View mTownDivider;
    /**
     * Region tree for the current province: keys are city ids, and each value is either a name
     * string or an array whose element 0 is the name and element 1 is JSON text of the children,
     * one level down in the same shape.
     */
    private JSONObject mJson;
    /**
     * Current choices at each level; they are replaced by spinner items as selections fire, or
     * seeded with ids only by setAddress.
     */
    private Division mProvince;
    private Division mCity;
    private Division mCounty;
    /**
     * Starts as id 0 so assembleAddress can read a town id even when the chosen county has no town
     * level.
     */
    private Division mTown = new Division(0, null);
    private InputMethodManager mImm;
    private Context mContext;
    private Address mAddress;
    /**
     * mHasDefault stays true from setAddress until the county step runs, so the city and county
     * steps reselect saved entries instead of leaving hints.
     */
    private boolean mUseAsDefault;
    private boolean mHasDefault;
    /**
     * These flags are set on the first focus of the field, which also clears its prefilled text;
     * until then isValid relaxes the mobile and ID-card checks.
     */
    private boolean mHasEditMobile;
    private boolean mHasEditIdCardNum;
    private boolean mNeedIdCardNum;
    private boolean mShowLoading;
    private OnCommitListener mOnCommitListener;

    private LoadingDialog mLoadingDialog;

    public AddressView(Context context) {
        super(context);
        init(context);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the focus, touch and selection listeners. The
     * three lower spinners are left holding only their hint rows.
     */
    private void init(Context context) {
        mContext = context;
        mShowLoading = true;
        mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        View root = LayoutInflater.from(context).inflate(R.layout.layout_address_view, this);
        mNameContainer = root.findViewById(R.id.address_username_area);
        mMobileContainer = root.findViewById(R.id.address_mobile_area);
        mIdCardContainer = root.findViewById(R.id.id_card_container);
        mProvinceContainer = root.findViewById(R.id.province_container);
        mCityContainer = root.findViewById(R.id.city_container);
        mCountyContainer = root.findViewById(R.id.county_container);
        mTownContainer = root.findViewById(R.id.address_town_area);
        mDetailContainer = root.findViewById(R.id.address_detail_area);
        mUsernameView = (EditText) root.findViewById(R.id.address_username);
        mMobileView = (EditText) root.findViewById(R.id.address_mobile);
        mMobileView.setOnFocusChangeListener(mMobileFocusListener);
        mIdCardView = (EditText) root.findViewById(R.id.num_id_card);
        mIdCardView.setOnFocusChangeListener(mIdCardNumFocusListener);
        mIdCardDivider = root.findViewById(R.id.divider_id_card);
        mAddressDetailView = (EditText) root.findViewById(R.id.address_detail);
        mTownDivider = root.findViewById(R.id.address_town_divider);
        mProvinceSpinner = (Spinner) root.findViewById(R.id.address_province);
        mCitySpinner = (Spinner) root.findViewById(R.id.address_city);
        mCountySpinner = (Spinner) root.findViewById(R.id.address_county);
        mTownSpinner = (Spinner) root.findViewById(R.id.address_town);
        initSpinnerAdapter(mProvinceSpinner);
        initSpinnerAdapter(mCitySpinner);
        initSpinnerAdapter(mCountySpinner);
        initSpinnerAdapter(mTownSpinner);
        // The array order must follow the LEVEL_* values because clearSpinner and isValid index it
        // by level.
        mSpinners = new Spinner[] {mProvinceSpinner, mCitySpinner, mCountySpinner, mTownSpinner};
        // These calls must come after initSpinnerAdapter, because updateSpinnerItem casts and
        // clears the adapter set there.
        updateSpinnerItem(mCitySpinner, null);
        updateSpinnerItem(mCountySpinner, null);
        updateSpinnerItem(mTownSpinner, null);
    }

    /**
     * The province adapter comes from a string-array resource, so its items are plain text and its
     * position is turned into an id in onItemSelected. The other levels hold Division objects
     * filled later.
     */
    private void initSpinnerAdapter(Spinner spinner) {
        ArrayAdapter adapter;
        if (spinner.getId() == R.id.address_province) {
            adapter = ArrayAdapter.createFromResource(mContext, R.array.provinces, R.layout.style_spinner);
        } else {
            adapter = new ArrayAdapter<Division>(mContext, R.layout.style_spinner, new ArrayList<Division>());
        }
        spinner.setOnItemSelectedListener(AddressView.this);
        spinner.setOnTouchListener(mSpinnerTouchListener);
        spinner.setAdapter(adapter);
    }

    /**
     * Called only for the city, county and town spinners. It replaces the items with the hint row
     * plus the given divisions, then selects the hint, so the level is unset until something picks
     * an entry. A null list leaves only the hint.
     */
    private void updateSpinnerItem(Spinner spinner, ArrayList<Division> divisions) {
        int type = getSpinnerType(spinner.getId());
        String tip = null;
        switch (type) {
            case LEVEL_CITY:
                tip = TIP_CITY;
                break;
            case LEVEL_COUNTY:
                tip = TIP_COUNTY;
                break;
            case LEVEL_TOWN:
                tip = TIP_TOWN;
                break;
        }
        ArrayAdapter<Division> adapter = (ArrayAdapter<Division>) spinner.getAdapter();
        adapter.clear();
        // The hint is a Division with id 0, which keeps position 0 as the empty choice. For
        // example, divisions with ids 5, 2 and 9 end up as [hint, 2, 5, 9].
        adapter.add(new Division(0, tip));
        if (divisions != null) {
            Collections.sort(divisions, new Comparator<Division>() {

                @Override
                public int compare(Division lhs, Division rhs) {
                    return lhs.getId() < rhs.getId() ? -1 : 1;
                }
                
            });
            adapter.addAll(divisions);
        }
        adapter.notifyDataSetChanged();
        spinner.setSelection(0);
    }

    /**
     * Any id other than the province, city or county spinner maps to the town level.
     */
    private int getSpinnerType(int id) {
        return id == R.id.address_province ? LEVEL_PROVINCE :
                id == R.id.address_city ? LEVEL_CITY :
                        id == R.id.address_county ? LEVEL_COUNTY : LEVEL_TOWN;
    }

    /**
     * Converts one level of the tree into Divisions. Each key becomes the id through
     * ConvertUtil.toInt, and the name is either the string value or element 0 of an array value. A
     * JSONException stops the loop and returns the entries collected so far.
     */
    private ArrayList<Division> getDivisions(JSONObject json) {
        ArrayList<Division> divisions = new ArrayList<Division>();
        try {
            Iterator<String> ids = json.keys();
            Division division;
            while (ids.hasNext()) {
                String id = ids.next();
                String name;
                Object obj = json.get(id);
                if (obj instanceof String) {
                    name = obj.toString();
                } else {
                    // 如果是 json 数组,取第一个值则是名字即可
                    name = ((JSONArray) obj).get(0).toString();
                }
                division = new Division(ConvertUtil.toInt(id), name);
                divisions.add(division);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return divisions;
    }

    /**
     * Reads children from mJson by the current mCity. For LEVEL_COUNTY it parses element 1 of the
     * city's array. For LEVEL_TOWN it parses the same text again, then element 1 of the current
     * county's entry. It returns null when the county entry is a plain name, meaning there are no
     * towns, or when any lookup throws.
     */
    private JSONObject getLowerLevelDivisionJson(int level) {
        try {
            JSONArray array = mJson.getJSONArray(String.valueOf(mCity.getId()));
            switch (level) {
                case LEVEL_COUNTY:
                    return new JSONObject(array.getString(1));
                case LEVEL_TOWN:
                    JSONObject json = new JSONObject(array.getString(1));
                    String countyId = String.valueOf(mCounty.getId());
                    Object obj = json.get(countyId);
                    if (obj instanceof JSONArray) {
                        JSONArray a = (JSONArray) obj;
                        json = new JSONObject(a.getString(1));
                        return json;
                    }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Handles the province request. A response containing errId, or a network failure, dismisses
     * the loader, resets the province spinner to its hint and shows a toast. Success caches the
     * tree in mJson and fills the city spinner.
     */
    private OkHttpUtil.GetJsonListener mDivisionListener = new OkHttpUtil.GetJsonListener() {

        @Override
        public void onSuccess(JSONObject json) {
            dismissLoading();
            if (json.has("errId")) {
                JzToast.makeText((Activity) mContext, "获取地区信息失败,请重试", JzToast.DELAY_1000).show();
                mProvinceSpinner.setSelection(0);
            } else {
                mJson = json;
                updateSpinnerItem(mCitySpinner, getDivisions(json));
                try {
                    ArrayAdapter<Division> adapter = ConvertUtil.uncheckedCast(mCitySpinner.getAdapter());
                    // Looks up mCity in the refreshed adapter and selects it, which lets a
                    // restored address continue down the cascade. The catch keeps a failed lookup
                    // from undoing the list fill.
                    mCitySpinner.setSelection(adapter.getPosition(mCity));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        @Override
        public void onFailure() {
            dismissLoading();
            mProvinceSpinner.setSelection(0);
            JzToast.makeText((Activity) mContext, "服务器繁忙,请稍候再试", JzToast.DELAY_1000).show();
        }
    };

    /**
     * The token from UserDao is appended to the query, and the response goes to mDivisionListener.
     */
    private void fetchCitiesByProvinceId(int provinceId) {
        if (mShowLoading)
            showLoading();
        OkHttpUtil.get((Activity) mContext, "https://api.mall.example/deal/recvaddr/getprovince?provinceid=" + provinceId + UserDao.getAntiXssToken(), mDivisionListener);
    }

    /**
     * Does nothing unless the context is an Activity that has a focused view.
     */
    private void hideSoftKeyboard() {
        if (mContext instanceof Activity) {
            View view = ((Activity) mContext).getCurrentFocus();
            if (view != null)
                mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Drives the cascade. Every selection first clears all lower spinners, so no lower choice can
     * belong to an old parent; choosing the hint (position 0) then stops there.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int level = getSpinnerType(parent.getId());
        clearSpinner(level);
        if (position == 0) {
            return;
        }
        switch (level) {
            case LEVEL_PROVINCE:
                // 列表位置 32 之后的省份编号跳过 9 个
                int pId = position <= 32 ? position : position + 9;
                String pName = String.valueOf(parent.getItemAtPosition(position));
                mProvince = new Division(pId, pName);
                fetchCitiesByProvinceId(pId);
                break;
            case LEVEL_CITY:
                // City and county items are Division objects added by updateSpinnerItem, so the
                // selected item can be cast directly.
                mCity = (Division) parent.getSelectedItem();
                JSONObject json = getLowerLevelDivisionJson(LEVEL_COUNTY);
                updateSpinnerItem(mCountySpinner, json != null ? getDivisions(json) : null);
                // During a restore, selects the saved county as soon as the county list is loaded.
                if (mHasDefault) {
                    ArrayAdapter<Division> adapter = (ArrayAdapter<Division>) mCountySpinner.getAdapter();
                    mCountySpinner.setSelection(adapter.getPosition(mCounty));
                }
                break;
            case LEVEL_COUNTY:
                mCounty = (Division) parent.getSelectedItem();
                json = getLowerLevelDivisionJson(LEVEL_TOWN);
                int visible = View.VISIBLE;
                if (json != null) {
                    updateSpinnerItem(mTownSpinner, getDivisions(json));
                    if (mHasDefault) {
                        ArrayAdapter<Division> adapter = (ArrayAdapter<Division>) mTownSpinner.getAdapter();
                        mTownSpinner.setSelection(adapter.getPosition(mTown));
                    }
                } else {
                    visible = View.GONE;
                    // A county without town data hides the town row and resets mTown to id 0, so
                    // isValid skips that spinner and assembleAddress leaves out the town name.
                    mTown = new Division(0, null);
                }
                // The restore ends at the county step; after that, the user's choices are no
                // longer overridden.
                mHasDefault = false;
                mTownContainer.setVisibility(visible);
                mTownDivider.setVisibility(visible);
                break;
            case LEVEL_TOWN:
                mTown = (Division) parent.getSelectedItem();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Resets every spinner whose index is above the given level. For example, level 1 (city)
     * clears the county and town spinners.
     */
    private void clearSpinner(int level) {
        for (int i = 0; i < mSpinners.length; i++) {
            if (i > level)
                updateSpinnerItem(mSpinners[i], null);
        }
    }

    /**
     * The first focus wipes the prefilled mobile so the user retypes it in full. Later focuses
     * keep whatever text is there.
     */
    private OnFocusChangeListener mMobileFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !mHasEditMobile) {
                mMobileView.getText().clear();
                mHasEditMobile = true;
            }
        }
    };

    private OnFocusChangeListener mIdCardNumFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && !mHasEditIdCardNum) {
                mIdCardView.getText().clear();
                mHasEditIdCardNum = true;
            }
        }
    };

    /**
     * Returning false lets the spinner still handle the touch after the keyboard is hidden.
     */
    private OnTouchListener mSpinnerTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard();
            return false;
        }
    };

    /**
     * 收货人地址有效性判断
     *      1.如果当前联系方式是没有变动的，则默认有效
     *      2.如果当前是自动补齐的状态,则判断手机号的有效性
     *      3.如果当前状态没有联系方式,则判断当前状态不可用
     *
     *      4.验证地区信息,未显示的级别不检查
     *      5.地址信息不能为空
     */
    public boolean isValid() {
        // Checks run in a fixed order (name, mobile, ID card, regions, detail) and stop at the
        // first failure, which gets a highlighted background and a toast.
        if (TextUtils.isEmpty(mUsernameView.getText())) {
            JzToast.makeText((Activity) mContext, "请填写收货人姓名", JzToast.DELAY_1000).show();
            mNameContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
            return false;
        }

        String mobile = String.valueOf(mMobileView.getText());
        if (TextUtils.isEmpty(mobile) || !VerifyUtils.isMobileNO(mobile)) {
            // Because mHasEditMobile flips on the first focus, merely tapping the field makes the
            // strict format check apply to a saved address.
            if (mAddress == null || mHasEditMobile) {
                JzToast.makeText((Activity) mContext, "请填写有效的手机号码", JzToast.DELAY_1000).show();
                mMobileContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                return false;
            }
        }

        if (mNeedIdCardNum) {
            boolean isEmpty = TextUtils.isEmpty(mIdCardView.getText());
            // An empty value always fails. The format is checked only after the field has been
            // focused, so a value prefilled by setAddress passes as it is.
            if (isEmpty || (mHasEditIdCardNum && !isIdCardNumValidate(mIdCardView.getText().toString()))) {
                JzToast.makeText((Activity) mContext, "请填写有效的身份证号", JzToast.DELAY_1000).show();
                mIdCardContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                return false;
            }
        }

        for (int i = 0; i < mSpinners.length; i++) {
            Spinner spinner = mSpinners[i];
            // isShown is false for the hidden town row, so a county without towns does not block
            // submission.
            if (spinner.isShown()) {
                if (spinner.getSelectedItemPosition() == 0) {
                    String message;
                    switch (i) {
                        case LEVEL_CITY:
                            message = "请填写城市信息";
                            mCityContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                            break;
                        case LEVEL_COUNTY:
                            message = "请填写区县信息";
                            mCountyContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                            break;
                        case LEVEL_TOWN:
                            message = "请填写街道信息";
                            mTownContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                            break;
                        default:
                            message = "请填写省份信息";
                            mProvinceContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                            break;
                    }
                    JzToast.makeText((Activity) mContext, message, JzToast.DELAY_1000).show();
                    // 焦点跳转到 省份信息,
                    mProvinceSpinner.requestFocus();
                    return false;
                }
            }
        }

        if (TextUtils.isEmpty(mAddressDetailView.getText())) {
            JzToast.makeText((Activity) mContext, "请填写详细地址", JzToast.DELAY_1000).show();
            mDetailContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
            return false;
        }

        return true;
    }

    /**
     * The province position is restored at once, and that selection starts the city fetch. Lower
     * levels are restored later from the seeded ids as the fetch and selections arrive. Province
     * ids above 32 map back by subtracting 9; for example, id 42 gives position 33.
     */
    public void setAddress(Address address) {
        mAddress = address;
        // The province id maps to the list position, with ids after 32 skipping 9.
        int provinceId = address.getProvinceId();
        mProvinceSpinner.setSelection(provinceId <= 32 ? provinceId : provinceId - 9);
        mUsernameView.setText(address.getUsername());
        mMobileView.setText(address.getMobile());
        mAddressDetailView.setText(address.getAddressDetail());
        // Only ids are known here. The names come from the spinner items once the cascade
        // reselects each level.
        mProvince = new Division(address.getProvinceId());
        mCity = new Division(address.getCityId());
        mCounty = new Division(address.getCountyId());
        mTown = new Division(address.getTownId());
        mHasDefault = true;


        String idCard = address.getIdCard();
        if (!TextUtils.isEmpty(idCard)) {
            mIdCardView.setText(idCard);
        }else {
            mIdCardView.setText("");
        }

    }

    /**
     * Builds an Address from the form and the current Division fields. It carries over the id and
     * checked flag of the edited address, so commit can tell an add from a modify. The full text
     * joins the province, city, county, optional town and detail with no separators.
     */
    private Address assembleAddress(boolean townVisible) {
        Address address = new Address();
        address.setUsername(String.valueOf(mUsernameView.getText()));
        address.setIdCard(mIdCardView.getText().toString());
        address.setMobile(String.valueOf(mMobileView.getText()));
        address.setProvinceId(mProvince.getId());
        address.setCityId(mCity.getId());
        address.setCountyId(mCounty.getId());
        address.setTownId(mTown.getId());
        address.setAddressDetail(String.valueOf(mAddressDetailView.getText()));
        if (mAddress != null) {
            address.setId(mAddress.getId());
            address.setChecked(mAddress.isChecked());
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mProvince.getName())
                .append(mCity.getName())
                .append(mCounty.getName())
                .append(townVisible ? mTown.getName() : "")
                .append(address.getAddressDetail());
        address.setAddressFull(builder.toString());
        address.setDefault(mUseAsDefault ? 1 : 0);
        // Overwrites the ID card set earlier: it is null unless setNeedIdCardNum(true) was called.
        address.setIdCard(mNeedIdCardNum?String.valueOf(mIdCardView.getText()):null);
        return address;
    }

    /**
     * 提交修改地址
     * @return true = 提交操作完成
     */
    public boolean commit() {
        // Returns true once the request is sent, not when the server accepts it; the outcome
        // arrives through OnCommitListener.
        if (!isValid()) {
            return false;
        }

        Address address = assembleAddress(mTownContainer.getVisibility() == View.VISIBLE);
        try {
            // Id 0 means the address has not been saved yet, so it is added rather than modified.
            if (address.getId() != 0) {
                modifyAddress(address);
            } else {
                addAddress(address);
            }
            // mAddress is replaced before the response arrives, so EditAddressListener writes the
            // new id onto this same object.
            mAddress = address;
        } catch (Exception e) {
            // The catch covers any exception raised while building or sending the request, not
            // only encoding errors.
            showErrMsg("编码类型不支持");
            return false;
        }
        return true;
    }

    /**
     * Text fields are URL-encoded as UTF-8, while numeric ids are appended raw. isglobal is 1
     * exactly when an ID card is required.
     */
    private void addAddress(Address address) throws UnsupportedEncodingException {
        // isglobal: 1 = true
        boolean isGlobal = mNeedIdCardNum ? true :false ;
        String url = "https://api.mall.example/deal/recvaddr/addrecvaddr4jdv2?rgid=&name="
                + URLEncoder.encode(address.getUsername(), "UTF-8")
                + "&mobile=" + URLEncoder.encode(address.getMobile(), "UTF-8")
                + "&addrdetail=" + URLEncoder.encode(address.getAddressDetail(), "UTF-8")
                + "&addrfull=" + URLEncoder.encode(address.getAddressFull(), "UTF-8")
                + "&addrname=" + URLEncoder.encode(address.getUsername(), "UTF-8")
                + "&provinceid=" + address.getProvinceId()
                + "&cityid=" + address.getCityId()
                + "&countyid=" + address.getCountyId()
                + "&townid=" + address.getTownId()
                + "&default=" + address.getDefault()
                + "&isglobal=" + (isGlobal ? 1 : 0)
                + "&idcard=" + URLEncoder.encode(String.valueOf(address.getIdCard()), "UTF-8") + UserDao.getAntiXssToken();
        OkHttpUtil.get((Activity) mContext, url, new EditAddressListener(EditAddressListener.TYPE_ADD));
    }

    /**
     * Differs from addAddress by sending adid, and by sending an empty townid when the town row is
     * hidden.
     */
    private void modifyAddress(Address address) throws UnsupportedEncodingException {
        // isglobal: 1 = true
        boolean isGlobal = mNeedIdCardNum ? true : false;
        String url = "https://api.mall.example/deal/recvaddr/modifyrecvaddr4jd?rgid=&name="
                + URLEncoder.encode(address.getUsername(), "UTF-8")
                + "&mobile=" + URLEncoder.encode(address.getMobile(), "UTF-8")
                + "&addrdetail=" + URLEncoder.encode(address.getAddressDetail(), "UTF-8")
                + "&addrfull=" + URLEncoder.encode(address.getAddressFull(), "UTF-8")
                + "&addrname=" + URLEncoder.encode(address.getUsername(), "UTF-8")
                + "&provinceid=" + address.getProvinceId()
                + "&cityid=" + address.getCityId()
                + "&countyid=" + address.getCountyId()
                + "&townid=" + (mTownContainer.getVisibility() == View.VISIBLE ? address.getTownId() : "")
                + "&adid=" + address.getId()
                + "&default=" + address.getDefault()
                + "&isglobal=" + (isGlobal ? 1 : 0)
                + "&idcard=" + URLEncoder.encode(String.valueOf(address.getIdCard()), "UTF-8") + UserDao.getAntiXssToken();
        OkHttpUtil.get((Activity) mContext, url, new EditAddressListener(EditAddressListener.TYPE_MODIFY));
    }

    /**
     * 设置是否用作(用户当前)默认地址
     * @param useAsDefault
     */
    public void setUseAsDefault(boolean useAsDefault) {
        this.mUseAsDefault = useAsDefault;
    }

    /**
     * 设置进入提交流程的时候是否进行身份证检验
     * @param isNeedIdCardNum
     */
    public void setNeedIdCardNum(boolean isNeedIdCardNum) {
        // The same flag also drives the isglobal parameter and whether assembleAddress keeps the
        // ID card.
        this.mNeedIdCardNum = isNeedIdCardNum;
        //  根据字段控制显隐
        if (mNeedIdCardNum)  {
            mIdCardContainer.setVisibility(View.VISIBLE);
            mIdCardDivider.setVisibility(View.VISIBLE);
        }else {
            mIdCardContainer.setVisibility(View.GONE);
            mIdCardDivider.setVisibility(View.GONE);
        }

    }

    /**
     * One listener is created per request. On errCode 0 it stores the server's adid into mAddress
     * (for adds only) and sets RESULT_OK with the address under the "address" extra. Otherwise it
     * reports the server's msg or a fixed text.
     */
    private class EditAddressListener implements OkHttpUtil.GetJsonListener {
        private static final int TYPE_ADD = 0;
        private static final int TYPE_MODIFY = 1;
        private int mType;

        public EditAddressListener(int type) {
            mType = type;
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                int errCode = json.getInt("errCode");
                if (errCode == 0) {
                    if (mType == TYPE_ADD) {
                        mAddress.setId(json.getLong("adid"));
                    }
                    Intent i = new Intent();
                    i.putExtra("address", mAddress);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, i);
                    if (mOnCommitListener != null)
                        mOnCommitListener.onSuccess();
                } else {
                    if (json.has("msg"))
                        showErrMsg(json.getString("msg"));
                    else
                        showErrMsg("操作失败,请重新检查填写的信息后再提交");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                // Covers a missing errCode or adid as well as any other parse failure.
                showErrMsg("解析异常,请重试");
            }
        }

        @Override
        public void onFailure() {
            // Passes null so the host chooses its own message for a network failure.
            showErrMsg(null);
        }
    }

    /**
     * Validates and assembles the same way as commit but sends nothing. It also adds the names of
     * the selected spinner items, left blank where a spinner is on its hint row, and replaces
     * mAddress.
     */
    public Address getSubmitAddress(){
        if (!isValid()) {
            return null;
        }

        mAddress = assembleAddress(mTownContainer.getVisibility() == View.VISIBLE);
        String provinceName = "";
        if (mProvinceSpinner.getSelectedItemPosition() != 0) {
            provinceName = String.valueOf(mProvinceSpinner.getSelectedItem());
        }
        mAddress.setProvinceName(provinceName);

        String cityName = "";
        if (mCitySpinner.getSelectedItemPosition() != 0) {
            cityName = String.valueOf(mCitySpinner.getSelectedItem());
        }
        mAddress.setCityName(cityName);

        String countyName = "";
        if (mCountySpinner.getSelectedItemPosition() != 0) {
            countyName = String.valueOf(mCountySpinner.getSelectedItem());
        }
        mAddress.setCountyName(countyName);

        String townName = "";
        if (mTownSpinner.getSelectedItemPosition() != 0) {
            townName = String.valueOf(mTownSpinner.getSelectedItem());
        }
        mAddress.setTownName(townName);

        return mAddress;
    }
    
    public void setOnCommitListener(OnCommitListener l) {
        mOnCommitListener = l;
    }

    /**
     * 15 characters must all be digits. 18 characters need 17 leading digits plus a last character
     * equal to the computed check character. Any other length, or a non-digit among the first 17,
     * returns false.
     */
    private boolean isIdCardNumValidate(String idCardNumber) {
        if (idCardNumber == null) {
            return false;
        }
        int length = idCardNumber.length();
        if (length == 15) {
            return isNumeric(idCardNumber);
        } else if (length == 18) {
            char lastChar = idCardNumber.charAt(17);
            String head17 = idCardNumber.substring(0, 17);

            if (isNumeric(head17)) {
                char code = getValidateCode(head17);
                // The check letter is compared without regard to its case.
                if (Character.toLowerCase(lastChar) == code) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    private boolean isNumeric(String str) {
        // The pattern also matches an empty string, but the callers pass only 15- or 17-character
        // strings.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Multiplies each of the 17 digits by its weight in wi, sums them, and indexes ai with the sum
     * modulo 11. For example, a sum of 23 gives 23 % 11 = 1, which selects '0'.
     */
    private char getValidateCode(String headIdCardNumber) {  //获取身份证验证位
        char[] ai = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};
        int[] wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

        int[] integers = new int[17];
        int sum17 = 0;
        for (int i = 0; i < 17; i++) {
            integers[i] = ConvertUtil.toInt(String.valueOf(headIdCardNumber.charAt(i)));
            sum17 += integers[i] * wi[i];
        }
        return ai[sum17 % 11];
    }


    /**
     * onSuccess fires after the server accepts the address. onFailed receives the server's msg, a
     * fixed text, or null on network failure.
     */
    public static interface OnCommitListener {
        public void onSuccess();
        public void onFailed(String errMsg);
    }


    /**
     * A single dialog is created lazily and reused; touching outside it does not cancel it.
     */
    private void showLoading(){
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoading(){
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Errors reach the host only if a listener is set; otherwise they are dropped.
     */
    private void showErrMsg(String errMsg) {
        if (mOnCommitListener != null) {
            mOnCommitListener.onFailed(errMsg);
        }
    }

    /**
     * Applies to the next province fetch; when false, the city list loads with no dialog.
     */
    public void setShowLoading(boolean showLoading) {
        this.mShowLoading = showLoading;
    }




    /**
     * On API 16 and above it uses setBackground, and below that the older setBackgroundDrawable,
     * to remove the background.
     */
    @SuppressLint("NewApi")
    private void clearBackground(View view){
        if(view!=null){
            if(view.getBackground()!=null){
                if (Build.VERSION.SDK_INT >= 16){
                    view.setBackground(null);
                }else{
                    view.setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     *  移除所有编辑框的背景
     */
    public void clearAllBackground(){
            // Removes whatever background each container has, including the highlight that isValid
            // sets on a failed field.
            clearBackground(mNameContainer);
            clearBackground(mMobileContainer);
            clearBackground(mDetailContainer);
            clearBackground(mIdCardContainer);

            clearBackground(mProvinceContainer);
            clearBackground(mCityContainer);
            clearBackground(mCountyContainer);
            clearBackground(mTownContainer);
    }

}
