/*
 * Shows a product's description page in a pull-down web view, with the URL built by appending the
 * host activity's sku to a base URL. initView chooses the base from the activity's currentItem,
 * attaches a web client with the item-detail URL filter and loads the page. loadUrl reloads for
 * another sku with the same base. onDestroy passes destruction on to the web view.
 */
package com.jd.wxsq.jzitem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzitem.ItemDetailUrlFilter;
import com.jd.wxsq.jzitem.ProInfoActivity;
import com.jd.wxsq.jzitem.R;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

/**
 * 中间页H5信息页
 */
public class InfoH5Fragment extends JzBaseFragment {
    public SwipeRefreshWebView mSwipeRefreshWebView;
    /**
     * The default base carries one more query parameter; initView replaces it with the shorter
     * base unless currentItem is 5.
     */
    public String infoUrl = "http://item.shop.example/template/item/skudesc.shtml?mobile=1&guess=1&sku=";

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_h5, null);
        if(((ProInfoActivity)mActivityContext).currentItem!=5){
            infoUrl="http://item.shop.example/template/item/skudesc.shtml?mobile=1&sku=";
        }
        mSwipeRefreshWebView = (SwipeRefreshWebView) view.findViewById(R.id.webview_container);
        JzWebViewClientBase webViewClient = new JzWebViewClientBase(mActivityContext, mSwipeRefreshWebView);
        // The filter is registered before the client is set and before the first loadUrl, so the
        // first page load already uses it.
        webViewClient.registerFilter(ItemDetailUrlFilter.INSTANCE);
        mSwipeRefreshWebView.setWebViewClient(webViewClient);
        mSwipeRefreshWebView.loadUrl(infoUrl + ((ProInfoActivity) mActivityContext).sku);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    public void loadUrl(String sku){
        // Requires initView to have run, since the web view and the chosen base URL are set there.
        mSwipeRefreshWebView.loadUrl(infoUrl + sku);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view after the fragment's own teardown.
        mSwipeRefreshWebView.onDestroy();
    }
}
