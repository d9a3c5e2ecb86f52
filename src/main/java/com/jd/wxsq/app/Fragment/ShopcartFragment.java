/*
 * Hosts the cart web page in a pull-to-refresh web view inside the app's base fragment. initView
 * builds the view, attaches a web client with a browser-opening filter, then either restores saved
 * web state or loads the cart page, and registers this fragment with EventBus. Cart-change and
 * login events force a reload, and onDestroyView unregisters the fragment. Lifecycle and
 * visibility callbacks pause and resume the web view. Each onResume also consumes a stored
 * parameter string and, if it holds a "query", reloads the cart with that query appended.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.urlfilter.OpenWebBrowserFilter;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 购物车首页面
 */
public class ShopcartFragment extends JzBaseFragment {
    /**
     * Assigned in initView and null before then; onBackPressed, setUserVisibleHint and
     * handleUriStartupParams check for null, while the other callbacks use it directly.
     */
    SwipeRefreshWebView mSwipeRefreshWebView = null;

    public ShopcartFragment() {
    }

    /**
     * 刷新购物车页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopcartChange(ShopcartChangeEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, where the web view may be
        // touched.
        mSwipeRefreshWebView.forceReload();
    }

    /**
     * 刷新购物车页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Does the same full reload as a cart change, so the page is fetched again after sign-in.
        mSwipeRefreshWebView.forceReload();
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the view is not attached here; the caller adds the returned view.
        View contentView = inflater.inflate(R.layout.fragment_shopcart, null);
        mSwipeRefreshWebView = (SwipeRefreshWebView) contentView.findViewById(R.id.webview_container);
        JzWebViewClientBase tempClient = new JzWebViewClientBase(mActivityContext, mSwipeRefreshWebView);
        // The filter is registered before the client is installed, so it already applies to the
        // first load below.
        tempClient.registerFilter(OpenWebBrowserFilter.INSTANCE);
        mSwipeRefreshWebView.setWebViewClient(tempClient);
        // A saved bundle means the fragment is being recreated, so the web view gets its history
        // back instead of restarting at the cart page.
        if (savedInstanceState != null) {
            mSwipeRefreshWebView.restoreState(savedInstanceState);
        } else {
            mSwipeRefreshWebView.loadUrl("https://wqs.shop.example/my/cart/shopcart_app.shtml");
        }
        // initView can run again when the view is rebuilt, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    public boolean onBackPressed() {
        boolean isStopBack = false;
        // Returns true only when the web view used back to go to its previous page; false leaves
        // back handling to the caller.
        if ((mSwipeRefreshWebView != null) && mSwipeRefreshWebView.canGoBack()) {
            mSwipeRefreshWebView.goBack();
            isStopBack = true;
        }
        return isStopBack;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initView, so events stop reaching a fragment whose view
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mSwipeRefreshWebView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleUriStartupParams();
        // The web view is resumed only while this page is the visible one; a hidden page stays
        // paused until setUserVisibleHint(true).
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
        // The hint can arrive before initView has created the web view, and in that case it is
        // skipped.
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
        // The web history saved here is what initView passes to restoreState.
        mSwipeRefreshWebView.saveState(outState);
    }

    private void handleUriStartupParams() {
        // The value is consumed once. For example, a stored {"query":"a=1"} loads the cart URL
        // followed by "?a=1". A value without "query" is only cleared, and malformed JSON is
        // cleared and its exception printed.
        String uriWebParams = SharedPreferenceUtils.getString(mActivityContext, "mainPage_shopcart_param_string", "");
        if ((uriWebParams != null) && !uriWebParams.equals("")) {
            // Cleared before parsing, so bad JSON is not retried on every resume.
            SharedPreferenceUtils.putString(mActivityContext, "mainPage_shopcart_param_string", "");
            try {
                JSONObject paramJson = new JSONObject(uriWebParams);
                if (paramJson.has("query")) {
                    String query = paramJson.getString("query");
                    if (mSwipeRefreshWebView != null) {
                        mSwipeRefreshWebView.loadUrl("https://wqs.shop.example/my/cart/shopcart_app.shtml?" + query);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
