/*
 * Shows a fixed fashion web page in a pull-to-refresh web view created once in `initView` and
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

public class MatchingFashionFragment extends BaseFragment {
	
	PullToRefreshProgressWebView fashing = null;

	@Override
	public void initData() {
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		fashing = TitleUtils.createPullToRefreshWebView();
		fashing.loadUrl("http://www.shop.example/app/suit/style4/fashion.shtml");
		return fashing;
	}

    @Override
    public ProgressWebView getWebView() {
        // Returns null until `initView` has built the web view.
        return fashing == null ? null : fashing.getRefreshableView();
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
