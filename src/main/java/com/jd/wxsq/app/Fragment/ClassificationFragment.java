/*
 * Shows a category web page in a pull-to-refresh web view with pulling turned off, and wires the
 * shared app header while the fragment is resumed. Each `onResume` rebuilds the title as style
 * "style8" and passes this fragment as the header binder. `bindAppHeader` makes the search view
 * push a `SearchFragment` that reports back to this fragment. The back button finishes the host
 * activity. When a search is launched, `onLaunchSearch` opens `SearchResultActivity` with the URL
 * and keywords.
 */
package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.SearchResultActivity;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.utils.TitleUtils;

public class ClassificationFragment extends BaseFragment implements IHeaderListenerBinder , SearchFragment.OnLaunchSearchListener{

    public static final String TAG = "ClassificationFragment";

    private PullToRefreshProgressWebView mPullToRefreshWebView;

    @Override
    public void initData() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPullToRefreshWebView = TitleUtils.createPullToRefreshWebView();
        // `false` keeps parent views free to intercept touch events from the web view.
        mPullToRefreshWebView.requestDisallowInterceptTouchEvent(false);
        mPullToRefreshWebView.loadUrl("http://www.shop.example/app/search/style8/category.shtml");
        // The view is only used as a web view container here; pulling to refresh is turned off.
        mPullToRefreshWebView.setPullToRefreshEnabled(false);
        return  mPullToRefreshWebView;
    }

    @Override
    public ProgressWebView getWebView() {
        // Only valid after `initView` has created `mPullToRefreshWebView`.
        return mPullToRefreshWebView.getRefreshableView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the host being a `JzActivityBase` that exposes its header layout.
        LinearLayout mAppHeadLayout = ((JzActivityBase) getActivity()).appHeadView;
        // Runs on every resume, so the header is set back to this fragment's style after another
        // fragment has changed it.
        TitleUtils.initTitleView(getActivity(), mAppHeadLayout, "style8", "品牌", this);
    }

    @Override
    public boolean shouldSetTitleStyle(String url, String title) {
        return true;
    }

    @Override
    public boolean onBackPressed(){
        return false;
    }

    @Override
    public void bindAppHeader(String style, View view) {
        // The inflated header may not contain a search view, so the listener is only attached when
        // one is found.
        View mSearchView = view.findViewById(R.id.title_search);
        if(mSearchView != null){
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JzActivityBase hostActivity = (JzActivityBase) getActivity();
                    // `getActivity()` is null if the fragment was detached before the click
                    // arrived.
                    if (hostActivity != null) {
                        SearchFragment searchFragment = new SearchFragment();
                        // The listener is set before pushing, so a search started in
                        // `SearchFragment` comes back to `onLaunchSearch` here.
                        searchFragment.setLaunchSearchListener(ClassificationFragment.this);
                        hostActivity.pushFragment(searchFragment);
                    }
                }
            });
        }

        View mBackBtn = view.findViewById(R.id.activity_goback);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity hostActivity = getActivity();
                    if(hostActivity != null){
                        hostActivity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onLaunchSearch(String searchUrl, String keywords) {
        // Uses the activity captured in `onAttach`, so it must be called while attached.
        Intent intent = new Intent(mActivityContext, SearchResultActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, searchUrl);
        intent.putExtra("key", keywords);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mActivityContext.startActivity(intent);
    }
}
