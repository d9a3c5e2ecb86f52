/*
 * Shows a fixed web page in a pull-to-refresh web view, with a title bar that follows the page.
 * initView wires a web client with a browser-opening filter, restores saved history or loads the
 * start page, and attaches a header listener that copies page titles into the title view. Resume,
 * pause, visibility hints and destroy are forwarded to the web view, and back goes through web
 * history first.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.urlfilter.OpenWebBrowserFilter;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.OnHeaderChangeListener;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

public class SpecialFragment extends JzBaseFragment {

    /**
     * Created in initView; onBackPressed and setUserVisibleHint check it for null because they can
     * run before then.
     */
    private SwipeRefreshWebView mSwipeRefreshWebView;
    /**
     * Written only by mHeaderChangeListener.onTitleChange.
     */
    private TextView mTitle;

    @Override
    public boolean onBackPressed(){
        // True means the web view went back a page and consumed the key.
        boolean isStopBack = false;
        if((mSwipeRefreshWebView != null) && mSwipeRefreshWebView.canGoBack()){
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
        // attachToRoot is false, so the XML layout params are resolved against container while the
        // caller attaches the view.
        View contentView = inflater.inflate(R.layout.fragment_special, container, false);
        mSwipeRefreshWebView = (SwipeRefreshWebView) contentView.findViewById(R.id.webview_container);
        mTitle = (TextView)contentView.findViewById(R.id.activity_title);
        JzWebViewClientBase tempClient = new JzWebViewClientBase(mActivityContext,mSwipeRefreshWebView);

        tempClient.registerFilter(OpenWebBrowserFilter.INSTANCE);
        mSwipeRefreshWebView.setWebViewClient(tempClient);
        // When the fragment is recreated, the saved web history is restored rather than the start
        // page reloaded.
        if (savedInstanceState != null) {
            mSwipeRefreshWebView.restoreState(savedInstanceState);
        } else {
            mSwipeRefreshWebView.loadUrl("https://wqs.shop.example/app/brand/style4/special.shtml");
        }
        // mHeaderChangeListener is a field initialised at construction, so it is already non-null
        // here.
        mSwipeRefreshWebView.setOnHeaderChangeListener(mHeaderChangeListener);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed in onDestroy, after super, rather than when the view is torn
        // down.
        super.onDestroy();
        mSwipeRefreshWebView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed on every onResume, whatever the visibility hint says.
        mSwipeRefreshWebView.onResume();
    }

    @Override
    public void onPause() {
        mSwipeRefreshWebView.onPause();
        super.onPause();

    }

    @Override
    public void onHiddenChanged(boolean hidden){
        // This only forwards to super, so hiding or showing the fragment leaves the web view
        // running.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle written here is what initView reads back on recreation.
        mSwipeRefreshWebView.saveState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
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

    /**
     * onTitleChange ignores null titles and calls that arrive before mTitle is bound;
     * onStyleChange does nothing.
     */
    private OnHeaderChangeListener mHeaderChangeListener = new  OnHeaderChangeListener(){
        @Override
        public void onTitleChange(String title){
            if ((mTitle != null) && (title != null)){
                mTitle.setText(title);
            }
        }
        @Override
        public void onStyleChange(String title){
        }
    };
}
