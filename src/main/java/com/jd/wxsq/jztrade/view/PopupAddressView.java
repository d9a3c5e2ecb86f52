/*
 * A form for entering or editing a delivery address: name, mobile, an optional ID card number, a
 * province/city/county chosen on a DivisionPopupWheel, an optional town chosen on a
 * SinglePopupWheel, and free detail text. Picking a county sends a province request, and its JSON
 * reply decides whether the town row is shown and what the town wheel lists. isValid checks the
 * fields in a fixed order. commit then builds an Address and sends an add or a modify request, and
 * the reply reaches the host through OnCommitListener and the Activity result. setRootParent must
 * be called before any wheel can appear, and setAddress switches the form into edit mode.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztool.VerifyUtils;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jztrade.bean.Address;
import com.jd.wxsq.jztrade.bean.Division;
import com.jd.wxsq.jztrade.http.AddRecvAddr4JdV2;
import com.jd.wxsq.jztrade.http.GetProvince;
import com.jd.wxsq.jztrade.http.ModifyRecvAddr4Jd;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two wheel interfaces feed the selection back: complete receives province, city and county,
 * and onComplete receives the town.
 */
public class PopupAddressView extends LinearLayout implements DivisionPopupWheel.OnSelectDivisionListener, SinglePopupWheel.OnSelected<Division> {
    private Activity mActivityContext;
    private static final String TAG = PopupAddressView.class.getSimpleName();

    /**
     * Depth selectors for getLowerLevelDivisionJson, which reads the nested province JSON down to
     * county or town level.
     */
    private static final int LEVEL_COUNTY = 2;
    private static final int LEVEL_TOWN = 3;

    private View mNameContainer;

    private View mMobileContainer;
    private View mIdCardContainer;
    private View mDivisionContainer;
    private View mTownContainer;
    private View mDetailContainer;

    private View mIdCardDivider;

    private EditText mUsernameView;
    private EditText mMobileView;
    private EditText mIdCardView;
    private TextView mIdCardTipTv;
    private TextView mDivisionView;
    private TextView mTownView;
    private EditText mAddressDetailView;

    /**
     * Anchor for both popup wheels and the view that the scale animations play on; while it is
     * null, neither wheel can be shown.
     */
    private View mRootParent;
    /**
     * The first in-animation has a listener that starts mScaleInAnimationEnd when it ends, so
     * opening a wheel plays two animations in a row.
     */
    private Animation mScaleInAnimation;
    private Animation mScaleInAnimationEnd;
    private Animation mScaleOutAnimation;

    private DivisionPopupWheel mDivisionPopupWheel;
    private SinglePopupWheel<Division> mSinglePopupWheel;

    /**
     * Last accepted province reply; getLowerLevelDivisionJson reads it using the current city and
     * county ids.
     */
    private JSONObject mJson;

    /**
     * Current selection, written by complete, onComplete and setAddress; in edit mode these start
     * as Divisions built from ids only.
     */
    private Division mProvince;
    private Division mCity;
    private Division mCounty;
    private Division mTown;

    /**
     * Set when a town request is sent and cleared only by a matching reply without errId, so a
     * failed request keeps isValid refusing until a later county pick succeeds.
     */
    private boolean mShouldWaitForTownRequest;

    private boolean mUseAsDefault;

    private boolean mNeedIdCardNum;

    /**
     * Both flags become true on the field's first focus, which also clears its text; until then an
     * edit-mode mobile skips the format check and a prefilled ID number skips the checksum.
     */
    private boolean mHasEditMobile;

    private boolean mHasEditIdCardNum;

    private OnCommitListener mOnCommitListener;

    /**
     * Null while adding a new address; otherwise the address being edited. commit and
     * getSubmitAddress replace it, and the add/modify listeners put it into the result Intent.
     */
    private Address mAddress;

    private InputMethodManager mImm;

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        mOnCommitListener = onCommitListener;
    }

    public PopupAddressView(Context context) {
        super(context);
        init(context);
    }

    public PopupAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the form into this layout, finds the field views,
     * attaches listeners and builds the two wheels, which share one dismiss listener.
     */
    private void init(Context context) {
        // The cast throws ClassCastException when the view is inflated with a Context that is not
        // an Activity.
        mActivityContext = (Activity)context;
        mImm = (InputMethodManager)mActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_popup_address, this);

        mNameContainer = rootView.findViewById(R.id.address_username_container);

        mMobileContainer = rootView.findViewById(R.id.address_mobile_container);
        mIdCardContainer = rootView.findViewById(R.id.id_card_container);
        mDivisionContainer = rootView.findViewById(R.id.division_container);
        mIdCardDivider = rootView.findViewById(R.id.divider_id_card);
        mTownContainer = rootView.findViewById(R.id.town_container);
        mTownDivider = rootView.findViewById(R.id.address_town_divider);
        mDetailContainer = rootView.findViewById(R.id.address_detail_container);

        mUsernameView = (EditText)mNameContainer.findViewById(R.id.address_username);
        mMobileView = (EditText)mMobileContainer.findViewById(R.id.address_mobile);
        mMobileView.setOnFocusChangeListener(mMobileFocusListener);
        mIdCardView = (EditText)mIdCardContainer.findViewById(R.id.num_id_card);
        mIdCardView.setOnFocusChangeListener(mIdCardNumFocusListener);
        mIdCardTipTv = (TextView)mIdCardContainer.findViewById(R.id.id_card_tips_tv);
        mDivisionView = (TextView)mDivisionContainer.findViewById(R.id.address_division);
        mTownView = (TextView)mTownContainer.findViewById(R.id.address_town);
        mAddressDetailView = (EditText)mDetailContainer.findViewById(R.id.address_detail);

        mDivisionContainer.setOnClickListener(mDivisionClickListener);
        mDivisionContainer.setOnTouchListener(mPopupTouchListener);

        mTownContainer.setOnClickListener(mTownClickListener);
        mTownContainer.setOnTouchListener(mPopupTouchListener);

        mScaleInAnimation = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in);
        mScaleInAnimationEnd = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_in2);
        mScaleInAnimation.setAnimationListener(mAnimationEndListener);
        mScaleOutAnimation = AnimationUtils.loadAnimation(mActivityContext, R.anim.root_out);
        View popupContentDivision = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_popup_division, null);
        mDivisionPopupWheel = new DivisionPopupWheel(popupContentDivision, mActivityContext);
        mDivisionPopupWheel.setOnDismissListener(mPopupDismissListener);
        mDivisionPopupWheel.setOnSelectDivisionListener(this);

        View popupContentTown = LayoutInflater.from(mActivityContext).inflate(R.layout.layout_single_popup, null);
        mSinglePopupWheel = new SinglePopupWheel<Division>(popupContentTown, mActivityContext);
        mSinglePopupWheel.setOnDismissListener(mPopupDismissListener);
        mSinglePopupWheel.setOnSelected(this);
    }

    public void setRootParent(View rootParent) {
        mRootParent = rootParent;
    }

    /**
     * Handles the reply to fetchTownsByProvinceId, deciding whether the town row is shown and
     * filling the town wheel.
     */
    private class GetProvinceListener extends HttpListener<GetProvince.Req, String> {
        @Override
        public void onFailure(String s, GetProvince.Req request, Exception e) {
            JzToast.makeText(mActivityContext, "请求失败,请检查网络", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String s, GetProvince.Req request, String result) {
            // Drops stale replies: if the user picked another province after this request went
            // out, its provinceid no longer matches mProvince.
            if (request.provinceid != mProvince.getId()) {
                return;
            }
            try {
                JSONObject object = new JSONObject(trimHeadAndTail(result));
                // A reply carrying errId counts as failure and leaves mShouldWaitForTownRequest
                // set.
                if (object.has("errId")) {
                    JzToast.makeText(mActivityContext, "获取地区信息失败,请重试", JzToast.DELAY_1000).show();
                } else {
                    mJson = object;
                    mShouldWaitForTownRequest = false;
                    // The lookup uses mCity and mCounty as they are when the reply arrives, so it
                    // matches the latest county pick within the same province.
                    JSONObject townJson = getLowerLevelDivisionJson(LEVEL_TOWN);
                    // Null means the county has no town level, so the row is hidden and isValid
                    // will not demand a town.
                    if (townJson != null) {
                        mTownContainer.setVisibility(VISIBLE);
                        mTownDivider.setVisibility(VISIBLE);
                        ArrayList<Division> divisions = getDivisions(townJson);
                        if (mSinglePopupWheel != null) {
                            mSinglePopupWheel.setData(divisions);
                        }
                    } else {
                        mTownContainer.setVisibility(GONE);
                        mTownDivider.setVisibility(GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                JzToast.makeText(mActivityContext, "获取地区信息失败,请重试", JzToast.DELAY_1000).show();
            }
        }

        // Strips the JSONP/try-catch wrapper and trailing commas so the response parses as JSON.
        private String trimHeadAndTail(String data) {
            // Example: try{cb({"1":"A",});}catch(e){} loses try{cb( here, then );}catch(e){} on
            // the next line, then ",}" becomes "}", leaving {"1":"A"}. The dot does not match line
            // breaks, so the catch block must be on a single line.
            String result = data.replaceAll("^\uFEFF?(try\\s*\\{\\s*)?\\s*\\w*\\(", "");
            result = result.replaceAll("\\)\\s*;*\\s*(\\}*\\s*catch\\s*\\(\\s*e\\s*\\)\\s*\\{.*\\}\\s*)?$", "");
            result = result.replaceAll(",\\s*\\]", "]").replaceAll(",\\s*\\}", "}");
            return result;
        }
    }

    @Override
    public void complete(Division province, Division city, Division county) {
        if (null != province && null != city && null != county) {
            mDivisionView.setText(province.getName() + city.getName() + county.getName());
            mProvince = province;
            mCity = city;
            mCounty = county;

            fetchTownsByProvinceId(province.getId());

            // The row stays hidden until GetProvinceListener finds towns for this county.
            mTownContainer.setVisibility(GONE);
            mTownDivider.setVisibility(GONE);
            mTownView.setText("");
            mTown = null;
            if (null != mSinglePopupWheel) {
                mSinglePopupWheel.clear();
            }
        }
    }

    /**
     * Raises the wait flag before sending; each request gets its own listener, and stale replies
     * are filtered by province id.
     */
    private void fetchTownsByProvinceId(int provinceId) {
        mShouldWaitForTownRequest = true;
        GetProvince.Req req = new GetProvince.Req();
        req.provinceid = provinceId;
        HttpString.get(mActivityContext, "https://trade.example/deal/recvaddr/getprovince", req, "", new GetProvinceListener());
    }

    /**
     * Each key is a division id and each value is either the name string or an array whose element
     * 0 is the name. Example: {"101":"X","102":["Y","{}"]} gives Division(101,"X") and
     * Division(102,"Y"), in JSONObject key order. A JSONException ends the loop and returns the
     * entries read so far.
     */
    private ArrayList<Division> getDivisions(JSONObject json) {
        ArrayList<Division> lists = new ArrayList<Division>();
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object object = json.get(key);
                String name = "";
                if (object instanceof String) {
                    name = object.toString();
                } else {
                    JSONArray array = (JSONArray) object;
                    name = array.get(0).toString();
                }
                Division division = new Division(ConvertUtil.toInt(key), name);
                lists.add(division);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return lists;
    }

    /**
     * Opens the division wheel only after the "loadAddress" preference is true. It preselects the
     * current province, city and county, then marks the town wheel as edited.
     */
    private View.OnClickListener mDivisionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean complete = SharedPreferenceUtils.getBoolean(mActivityContext, "loadAddress", false);
            if (complete) {
                if (null != mRootParent) {
                    mDivisionPopupWheel.setDefault(mProvince, mCity, mCounty);
                    mDivisionPopupWheel.showAtLocation(mRootParent, Gravity.CENTER, 0, 0);
                    mRootParent.startAnimation(mScaleInAnimation);
                    if (mSinglePopupWheel != null) {
                        mSinglePopupWheel.setHasEdit(true);
                    }
                }
            } else {
                JzToast.makeText(mActivityContext, "地址信息还未就绪,请稍后再试", JzToast.DELAY_1000).show();
            }
        }
    };

    /**
     * The town wheel has no readiness check; it shows whatever list the last province reply set,
     * or nothing after complete cleared it.
     */
    private View.OnClickListener mTownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSinglePopupWheel.setHasEdit(true);
            if (null != mRootParent) {
                mSinglePopupWheel.showAtLocation(mRootParent, Gravity.CENTER, 0, 0);
                mRootParent.startAnimation(mScaleInAnimation);
            }
        }
    };

    /**
     * Expected shape: mJson[cityId] is an array whose element 1 is a string holding the county
     * object. In that object, county id maps to an array whose element 1 is a string holding the
     * town object. Returns null when the county value is not an array or when any key or index is
     * missing.
     */
    private JSONObject getLowerLevelDivisionJson(int level) {
        try {
            JSONArray cityArray = mJson.getJSONArray(String.valueOf(mCity.getId()));
            switch (level) {
                case LEVEL_COUNTY: {
                    String countiesJson = cityArray.getString(1);
                    return new JSONObject(countiesJson);
                }
                case LEVEL_TOWN: {
                    String countiesJson = cityArray.getString(1);
                    JSONObject object = new JSONObject(countiesJson);
                    Object countyValue = object.get(String.valueOf(mCounty.getId()));
                    if (countyValue instanceof JSONArray) {
                        JSONArray countyArray = (JSONArray) countyValue;
                        String townString = countyArray.getString(1);
                        return new JSONObject(townString);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Chains the second scale-in step so opening a wheel plays both animations.
     */
    private Animation.AnimationListener mAnimationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (null != mRootParent) {
                mRootParent.startAnimation(mScaleInAnimationEnd);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Shared by both wheels, so closing either one scales the root back out.
     */
    private PopupWindow.OnDismissListener mPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (null != mRootParent) {
                mRootParent.startAnimation(mScaleOutAnimation);
            }
        }
    };

    @Override
    public void onComplete(Division town) {
        if (null != town) {
            mTown = town;
            mTownView.setText(town.getName());
        }
    }

    /**
     * A 15-character input only has to be all digits. An 18-character input needs 17 leading
     * digits, and its last character must equal getValidateCode's result ignoring case, so 'X'
     * matches 'x'. Null and every other length return false.
     */
    private boolean isIdCardNumValidate(String idNum){
        boolean result = false;
        if (idNum != null){
            int length = idNum.length();
            if (length == 15){
                result = isNumeric(idNum);
            }else if(length == 18){
                char lastCode = idNum.charAt(17);
                String headCode = idNum.substring(0,17);
                if (isNumeric(headCode)){
                    char rightCode = getValidateCode(headCode);
                    result =  (lastCode + "").equalsIgnoreCase(rightCode + "");
                 }
            }
        }
        return result;
    }

    private boolean isNumeric(String str) {
        // With matches(), "[0-9]*" also accepts an empty string, but callers only pass 15 or 17
        // characters.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    // Computes the check character of an 18-digit ID number from its first 17 digits.
    private char getValidateCode(String idNum){
            char[] checkCode = { '1', '0', 'x', '9', '8', '7', '6', '5', '4',
                    '3', '2' };
            int[] factor = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
                    2 };
        int sum = 0;
        for (int i=0;i<17;i++){
            int x = ConvertUtil.toInt(String.valueOf(idNum.charAt(i)));
            sum += x * factor[i];
        }
        int x = sum % 11;
        return checkCode[x];
    }

    /**
     * The do-while(false) is a block that break can leave. The first failing check toasts,
     * highlights its row and stops, in this order: name, mobile, ID, division, town, detail,
     * pending town request. Highlights remain until clearAllBackground.
     */
    public boolean isValid() {
        boolean valid = false;
        do {
            if (TextUtils.isEmpty(mUsernameView.getText())) {
                JzToast.makeText(mActivityContext, "请填写收货人姓名", JzToast.DELAY_1000).show();
                mNameContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                break;
            }

            String mobile = String.valueOf(mMobileView.getText());
            boolean validMobile = !TextUtils.isEmpty(mobile) && VerifyUtils.isMobileNO(mobile);
            // In edit mode an untouched mobile is accepted as is, even if it fails VerifyUtils.
            if (!validMobile) {
                // 是编辑状态
                if (null != mAddress) {
                    if (!mHasEditMobile) {
                        validMobile = true;
                    }
                }
            }
            if (!validMobile) {
                JzToast.makeText(mActivityContext, "请填写有效的手机号码", JzToast.DELAY_1000).show();
                mMobileContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                break;
            }

            // When an ID is required, an empty field always fails; the checksum is checked only
            // after the user has focused the field.
            if (mNeedIdCardNum){
                boolean invalidId = TextUtils.isEmpty(mIdCardView.getText());
                if (invalidId) {
                    JzToast.makeText(mActivityContext, "请填写有效的身份证号", JzToast.DELAY_1000).show();
                    mIdCardContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                    break;
                }else if (mHasEditIdCardNum && !isIdCardNumValidate(mIdCardView.getText().toString())){
                    JzToast.makeText(mActivityContext, "请填写有效的身份证号", JzToast.DELAY_1000).show();
                    mIdCardContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                    break;
                }
            }

            if (null == mProvince || null == mCity || null == mCounty) {
                JzToast.makeText(mActivityContext, "请填写地区信息", JzToast.DELAY_1000).show();
                mDivisionContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                break;
            }

            // A town is required only while its row is visible, that is, when the last province
            // reply listed towns for the chosen county.
            if (mTownContainer.getVisibility() == VISIBLE) {
                if (null == mTown) {
                    JzToast.makeText(mActivityContext, "请填写街道信息", JzToast.DELAY_1000).show();
                    mTownContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                    break;
                }
            }

            if (TextUtils.isEmpty(mAddressDetailView.getText())) {
                JzToast.makeText(mActivityContext, "请填写详细地址", JzToast.DELAY_1000).show();
                mDetailContainer.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                break;
            }

            // Checked last, so missing fields are reported before the wait message.
            if(mShouldWaitForTownRequest){
                JzToast.makeText(mActivityContext, "正在确认街道信息,请稍等", JzToast.DELAY_1000).show();
                break;
            }

            valid = true;
        } while (false);

        return valid;
    }

    /**
     * A nonzero id (edit mode) sends modify, otherwise add. true means the request was sent, not
     * that the server saved it. mAddress is replaced so the reply listeners put the new data in
     * the result.
     */
    public boolean commit(boolean isIdCardRequired) {
        boolean ok = false;
        if (isValid()) {
            Address address = assembleAddress(mTownContainer.getVisibility()==VISIBLE);

            try {
                if (address.getId() != 0) {
                    modifyAddress(address, isIdCardRequired);
                } else {
                    addAddress(address, isIdCardRequired);
                }
                mAddress = address;
                ok = true;
            } catch (Exception e) {
                showErrMsg("编码类型不支持");
            }
        }
        return ok;
    }

    /**
     * Copies id and checked state only in edit mode, so a new address keeps id 0 and commit
     * chooses add. Example of addressFull: province A, city B, county C, town D, detail E gives
     * "ABCDE", or "ABCE" when hasValidTown is false.
     */
    private Address assembleAddress(boolean hasValidTown) {
        Address address = new Address();
        address.setUsername(String.valueOf(mUsernameView.getText()));
        address.setIdCard(mIdCardView.getText().toString());

        address.setMobile(String.valueOf(mMobileView.getText()));
        address.setProvinceId(mProvince.getId());
        address.setCityId(mCity.getId());
        address.setCountyId(mCounty.getId());
        if (null != mTown) {
            address.setTownId(mTown.getId());
        }
        address.setAddressDetail(String.valueOf(mAddressDetailView.getText()));
        if (null != mAddress) {
            address.setId(mAddress.getId());
            address.setChecked(mAddress.isChecked());
        }
        StringBuilder addressFull = new StringBuilder();
        addressFull.append(mProvince.getName())
                   .append(mCity.getName())
                   .append(mCounty.getName())
                   .append(hasValidTown? mTown.getName() : "")
                   .append(address.getAddressDetail());
        address.setAddressFull(addressFull.toString());

        address.setDefault(mUseAsDefault ? 1 : 0);

        // Replaces the value set above, so the ID is null whenever the ID field is not required.
        address.setIdCard(mNeedIdCardNum ? String.valueOf(mIdCardView.getText()) : null);

        return address;
    }


    /**
     * Validates and builds the address like commit, but sends nothing; it adds the four division
     * names (empty when a division is null) and stores the result in mAddress.
     */
    public Address getSubmitAddress() {
        if (!isValid()) {
            return null;
        }

        mAddress = assembleAddress(mTownContainer.getVisibility() == VISIBLE);
        String provinceName = "";
        if (null != mProvince) {
            provinceName = mProvince.getName();
        }
        mAddress.setProvinceName(provinceName);

        String cityName = "";
        if (null != mCity) {
            cityName = mCity.getName();
        }
        mAddress.setCityName(cityName);

        String countyName = "";
        if (null != mCounty) {
            countyName = mCounty.getName();
        }
        mAddress.setCountyName(countyName);

        String townName = "";
        if (null != mTown) {
            townName = mTown.getName();
        }
        mAddress.setTownName(townName);

        return mAddress;
    }

    /**
     * rgid is sent empty and the username doubles as addrname. isglobal follows mNeedIdCardNum and
     * idRequired follows the caller's flag.
     */
    private void addAddress(Address address, boolean isIdCardRequired) throws UnsupportedEncodingException {
        AddRecvAddr4JdV2.Req request = new AddRecvAddr4JdV2.Req();
        request.rgid = "";
        request.name = address.getUsername();
        request.mobile = address.getMobile();
        request.addrdetail = address.getAddressDetail();
        request.addrfull = address.getAddressFull();
        request.addrname = address.getUsername();
        request.provinceid = address.getProvinceId();
        request.cityid = address.getCityId();
        request.countyid = address.getCountyId();
        request.townid = address.getTownId();
        request.isDefault = address.getDefault();
        request.isglobal = mNeedIdCardNum ? 1:0;
        request.idcard = address.getIdCard();

        request.idRequired = isIdCardRequired ? 1 : 0;
        HttpJson.get(mActivityContext, "https://trade.example/deal/recvaddr/addrecvaddr4jdv2", request, "", new AddAddressListener());
    }

    private void modifyAddress(Address address, boolean isIdCardRequired) throws UnsupportedEncodingException {
        ModifyRecvAddr4Jd.Req request = new ModifyRecvAddr4Jd.Req();
        request.rgid = "";
        request.name = address.getUsername();
        request.mobile = address.getMobile();
        request.addrdetail = address.getAddressDetail();
        request.addrfull = address.getAddressFull();
        request.addrname = address.getUsername();
        request.provinceid = address.getProvinceId();
        request.cityid = address.getCityId();
        request.countyid = address.getCountyId();
        // Unlike add, modify sends townid as a string, and sends an empty string when the town row
        // is hidden.
        request.townid = mTownContainer.getVisibility() == VISIBLE  ? ""+ address.getTownId() : "";
        request.adid = address.getId();
        request.isDefault = address.getDefault();
        request.isglobal = mNeedIdCardNum ? 1:0;
        request.idcard = address.getIdCard();

        request.idRequired = isIdCardRequired ? 1 : 0;
        HttpJson.get(mActivityContext, "https://trade.example/deal/recvaddr/modifyrecvaddr4jd", request, "", new ModifyAddressListener());
    }

    /**
     * On errCode 0 it stores the server's adid in mAddress, returns it as the "address" extra with
     * RESULT_OK and notifies the listener. errCode 9034 also writes the server message in red
     * under the ID field when that field is shown. Other codes go through showErrMsg.
     */
    private class AddAddressListener extends HttpListener<AddRecvAddr4JdV2.Req, AddRecvAddr4JdV2.Resp> {

        @Override
        public void onFailure(String s, AddRecvAddr4JdV2.Req req, Exception e) {
                showErrMsg("请求失败,请检查网络");
        }

        @Override
        public void onSuccess(String s, AddRecvAddr4JdV2.Req req, AddRecvAddr4JdV2.Resp resp) {
            try {
                int errorCode = resp.errCode;
                if (errorCode == 0) {
                    mAddress.setId(resp.adid);
                    Intent intent = new Intent();
                    intent.putExtra("address", mAddress);
                    mActivityContext.setResult(Activity.RESULT_OK, intent);
                    if (null != mOnCommitListener) {
                        mOnCommitListener.onSuccess();
                    }
                } else if(errorCode == 9034) {
                    if (mNeedIdCardNum){
                        mIdCardTipTv.setTextColor(getResources().getColor(R.color.redE11644));
                        mIdCardTipTv.setText(resp.msg);
                    }
                    mOnCommitListener.onFailed(resp.msg);
                }else {
                    showErrMsg(resp.msg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                showErrMsg("解析异常,请重试");
            }
        }
    }

    /**
     * Same handling as AddAddressListener, except that the existing id is kept, so nothing is
     * copied from the reply on success.
     */
    private class ModifyAddressListener extends HttpListener<ModifyRecvAddr4Jd.Req, ModifyRecvAddr4Jd.Resp> {

        @Override
        public void onFailure(String s, ModifyRecvAddr4Jd.Req req, Exception e) {
            showErrMsg("请求失败,请检查网络");
        }

        @Override
        public void onSuccess(String s, ModifyRecvAddr4Jd.Req req, ModifyRecvAddr4Jd.Resp resp) {
            try {

                int errorCode = resp.errCode;
                if (errorCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("address", mAddress);
                    mActivityContext.setResult(Activity.RESULT_OK, intent);
                    if (null != mOnCommitListener) {
                        mOnCommitListener.onSuccess();
                    }
                } else if(errorCode == 9034) {
                    if (mNeedIdCardNum){
                        mIdCardTipTv.setTextColor(getResources().getColor(R.color.redE11644));
                        mIdCardTipTv.setText(resp.msg);
                    }
                    mOnCommitListener.onFailed(resp.msg);
                }
                else {
                    showErrMsg(resp.msg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                showErrMsg("解析异常,请重试");
            }
        }
    }

    /**
     * Messages are dropped when no OnCommitListener is set.
     */
    private void showErrMsg(String msg) {
        if (null != mOnCommitListener) {
            mOnCommitListener.onFailed(msg);
        }
    }

    public interface OnCommitListener {
        public void onSuccess();

        public void onFailed(String msg);
    }

    public void setUseAsDefault(boolean useAsDefault) {
        mUseAsDefault = useAsDefault;
    }

    /**
     * Besides visibility, this flag controls the ID check in isValid, the idCard value in
     * assembleAddress and isglobal in both requests.
     */
    public void setNeedIdCardNum(boolean needIdCardNum){
        mNeedIdCardNum = needIdCardNum;
        if(mNeedIdCardNum){
            mIdCardContainer.setVisibility(VISIBLE);
            mIdCardDivider.setVisibility(VISIBLE);
        }else {
            mIdCardContainer.setVisibility(GONE);
            mIdCardDivider.setVisibility(GONE);
        }
    }

    /**
     * Removes every background on the view, highlight included; setBackground exists from API 16,
     * older versions use setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    private void clearBackground(View v) {
        if ((null != v) && (null != v.getBackground())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(null);
            } else {
                v.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Resets the highlights isValid leaves, typically before validating again.
     */
    public void clearAllBackground() {
        clearBackground(mNameContainer);
        clearBackground(mMobileContainer);
        clearBackground(mDetailContainer);
        clearBackground(mIdCardContainer);
        clearBackground(mDivisionContainer);
        clearBackground(mTownContainer);
    }

    /**
     * Enters edit mode: text fields are filled and the divisions are built from ids only,
     * including a town Division even when the town id is 0. Both wheels are preselected. The
     * mobile and ID edit flags are left unchanged.
     */
    public void setAddress(Address address) {
        mAddress = address;
        mUsernameView.setText(address.getUsername());
        mMobileView.setText(address.getMobile());
        mAddressDetailView.setText(address.getAddressDetail());

        mProvince = new Division(address.getProvinceId());
        mCity = new Division(address.getCityId());
        mCounty = new Division(address.getCountyId());
        mTown = new Division(address.getTownId());

        String idCard = address.getIdCard();
        if (!TextUtils.isEmpty(idCard)){
            mIdCardView.setText(idCard);
        }else{
            mIdCardView.setText("");
        }

        if (null != mDivisionPopupWheel) {
            mDivisionPopupWheel.setDefault(mProvince, mCity, mCounty);
        }

        if (null != mSinglePopupWheel) {
            mSinglePopupWheel.setDefault(mTown);
        }
    }

    /**
     * Touching the division or town row hides the keyboard; returning false lets the click
     * listener still run.
     */
    private OnTouchListener mPopupTouchListener = new OnTouchListener(){

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            hideSoftKeyboard();
            return false;
        }
    };

    /**
     * On the first focus the prefilled mobile is cleared so the user types a new one; later
     * focuses keep what was typed.
     */
    private OnFocusChangeListener mMobileFocusListener = new OnFocusChangeListener(){

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                if(!mHasEditMobile){
                    mMobileView.getText().clear();
                    mHasEditMobile = true;
                }
            }
        }
    };

    /**
     * Same first-focus clearing for the ID number, which also turns on the checksum check in
     * isValid.
     */
    private OnFocusChangeListener mIdCardNumFocusListener = new OnFocusChangeListener(){

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                if(!mHasEditIdCardNum){
                    mIdCardView.getText().clear();
                    mHasEditIdCardNum = true;
                }
            }
        }
    };

    /**
     * Hides the keyboard for whichever view in the Activity holds focus; it does nothing when none
     * does.
     */
    private void hideSoftKeyboard(){
        View currentFocusView = mActivityContext.getCurrentFocus();
        if(currentFocusView != null){
            mImm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Closes both wheels, which also runs the shared dismiss listener and its scale-out animation.
     */
    public void dismiss() {
        if (null != mDivisionPopupWheel) {
            mDivisionPopupWheel.dismiss();
        }

        if (null != mSinglePopupWheel) {
            mSinglePopupWheel.dismiss();
        }
    }

    /**
     * Shown and hidden together with the town row by complete and GetProvinceListener.
     */
    private View mTownDivider;


    /**
     * In add mode, any text in name, ID, mobile or detail counts; the divisions are ignored. In
     * edit mode each field is compared with mAddress, and the town is compared only when its row
     * is visible and one is chosen. Example: changing county id 5 to 7 returns true.
     */
    public boolean hasUncommitedContent() {
        boolean result = false;
        if (mAddress == null) {
            if (!mUsernameView.getText().toString().equals("")
                    || !mIdCardView.getText().toString().equals("")
                    || !mMobileView.getText().toString().equals("")
                    || !mAddressDetailView.getText().toString().equals("")) {

                result = true;
            }
        } else {
            String usernameInput = mUsernameView.getText().toString();
            String idcardInput = mIdCardView.getText().toString();
            String phoneInput = mMobileView.getText().toString();

            boolean useTown = mTownContainer.getVisibility() == VISIBLE;

            if (!usernameInput.equals(mAddress.mUsername)
                    || !idcardInput.equals(mAddress.mIdCard == null ? "" : mAddress.mIdCard)
                    || !phoneInput.equals(mAddress.mMobile)
                    || !mAddressDetailView.getText().toString().equals(mAddress.getAddressDetail())
                    || mProvince.getId() != mAddress.mProvinceId
                    || mCity.getId() != mAddress.mCityId
                    || mCounty.getId() != mAddress.mCountyId
                    || (useTown && mTown != null && mTown.getId() != mAddress.mTownId)) {
                result = true;
            }

        }
        return result;
    }
}
