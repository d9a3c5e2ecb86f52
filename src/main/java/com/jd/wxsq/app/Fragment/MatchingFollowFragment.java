/*
 * Shows a fixed follow web page in a pull-to-refresh web view created once in `initView` and
 * exposed through `getWebView`. Its title style is always checked and back presses are left to the
 * activity.
 */
package com.jd.wxsq.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.utils.TitleUtils;

public class MatchingFollowFragment extends BaseFragment {

	PullToRefreshProgressWebView mWebView = null;
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void initData() {
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mWebView = TitleUtils.createPullToRefreshWebView();
		
		// `false` keeps parent views free to intercept touch events from the web view.
		mWebView.requestDisallowInterceptTouchEvent(false);
		mWebView.loadUrl("http://www.shop.example/app/suit/style4/follow.shtml");
		return mWebView;
	}

    @Override
    public ProgressWebView getWebView() {
        // Returns null until `initView` has built the web view.
        return mWebView == null ? null : mWebView.getRefreshableView();
    }

    @Override
	public boolean shouldSetTitleStyle(String url, String title) {
		return true;
	}

    @Override
    public boolean onBackPressed(){
        return false;
    }
}
