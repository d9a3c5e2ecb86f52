package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.BiWelcomePopupActivity;
import com.jd.wxsq.app.event.GenderChangeEvent;
import com.jd.wxsq.app.urlfilter.BrandUrlFilter;
import com.jd.wxsq.app.view.GenderDropDownMenu;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.OnHeaderChangeListener;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 精选页面：品牌H5页面，BiGray灰度用户看个性化页面
 */
public class BrandFragment extends JzBaseFragment {
    public static final String URL_BRAND = "http://wqs.jd.com/app/brand/style1/brand.shtml";
    public static final String URL_BI_BRAND = "http://wqs.jd.com/app/brand/style14/personal.shtml";

    private SwipeRefreshWebView mSwipeRefreshWebView;
    private TextView mTitle;
    private TextView mGender;
    private GenderDropDownMenu mGenderDropDownMenu;

    @Override
    public boolean onBackPressed() {
        boolean isStopBack = false;
        if ((mSwipeRefreshWebView != null) && mSwipeRefreshWebView.canGoBack()) {
            mSwipeRefreshWebView.goBack();
            isStopBack = true;
        }
        return isStopBack;
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_brand, container, false);
        mSwipeRefreshWebView = (SwipeRefreshWebView) contentView.findViewById(R.id.webview_container);
        mTitle = (TextView) contentView.findViewById(R.id.activity_title);
        mGender = (TextView) contentView.findViewById(R.id.brand_gender);
        showGender(SharedPreferenceUtils.getInt(mActivityContext, "chosen_gender", -1));
        mGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int gender = SharedPreferenceUtils.getInt(mActivityContext, "chosen_gender", 0);
                if (mGenderDropDownMenu == null) {
                    mGenderDropDownMenu = new GenderDropDownMenu(mActivityContext, gender);
                }
                mGenderDropDownMenu.setSelectedIndex(gender);
                mGenderDropDownMenu.showAsDropDown(v);
            }
        });

        JzWebViewClientBase tempClient = new JzWebViewClientBase(mActivityContext, mSwipeRefreshWebView);
        tempClient.registerFilter(BrandUrlFilter.INSTANCE);
        mSwipeRefreshWebView.setWebViewClient(tempClient);
        if (savedInstanceState != null) {
            mSwipeRefreshWebView.restoreState(savedInstanceState);
        } else {
            mSwipeRefreshWebView.loadUrl(getBrandUrl());
        }
        mSwipeRefreshWebView.setOnHeaderChangeListener(mHeaderChangeListener);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    /**
     * BiGray为1时使用个性化页面
     */
    private String getBrandUrl() {
        return SharedPreferenceUtils.getInt(mActivityContext, "BiGray", 0) == 1 ? URL_BI_BRAND : URL_BRAND;
    }

    private void showGender(int gender) {
        if (mGender != null) {
            mGender.setText(gender == 1 ? "男" : "女");
        }
    }

    /**
     * 性别切换：保存选择，分类页按此加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderChange(GenderChangeEvent event) {
        SharedPreferenceUtils.putInt(mActivityContext, "chosen_gender", event.gender);
        showGender(event.gender);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleUriStartupParams();
        // 刚进入灰度时弹出一次欢迎页
        if (SharedPreferenceUtils.getInt(mActivityContext, "BiGrayWelcomeDialog", 0) == 1) {
            SharedPreferenceUtils.putInt(mActivityContext, "BiGrayWelcomeDialog", 0);
            mSwipeRefreshWebView.loadUrl(getBrandUrl());
            startActivity(new Intent(mActivityContext, BiWelcomePopupActivity.class));
        }
        if (getUserVisibleHint()) {
            mSwipeRefreshWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        mSwipeRefreshWebView.onPause();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mSwipeRefreshWebView == null) {
            return;
        }
        if (isVisibleToUser) {
            mSwipeRefreshWebView.onResume();
        } else {
            mSwipeRefreshWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSwipeRefreshWebView.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSwipeRefreshWebView.onDestroy();
    }

    /**
     * com.jd.jzyc://mainPage?param={"tab":"brand","query":"..."} 带参数打开精选页
     */
    private void handleUriStartupParams() {
        String uriWebParams = SharedPreferenceUtils.getString(mActivityContext, "mainPage_brand_param_string", "");
        if ((uriWebParams != null) && !uriWebParams.equals("")) {
            SharedPreferenceUtils.putString(mActivityContext, "mainPage_brand_param_string", "");
            try {
                JSONObject paramJson = new JSONObject(uriWebParams);
                if (paramJson.has("query")) {
                    mSwipeRefreshWebView.loadUrl(getBrandUrl() + "?" + paramJson.getString("query"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private OnHeaderChangeListener mHeaderChangeListener = new OnHeaderChangeListener() {
        @Override
        public void onTitleChange(String title) {
            if ((mTitle != null) && (title != null)) {
                mTitle.setText(title);
            }
        }

        @Override
        public void onStyleChange(String style) {
        }
    };
}
