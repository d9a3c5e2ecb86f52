/*
 * Hosts a category web page in a SwipeRefreshWebView, with a search entry and a back button in the
 * header. initData reads a stored config value to decide whether the shared CategoryUrlFilter
 * singleton should force the H5 path. initView registers that same filter on the web view client
 * before loading the page. Lifecycle calls are forwarded to the web view, and back presses first
 * walk its history.
 */
package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.urlfilter.CategoryUrlFilter;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

public class CategoryFragment extends JzBaseFragment {
    public static final String TAG = CategoryFragment.class.getSimpleName();
    private SwipeRefreshWebView mSwipeRefreshWebView;
    /**
     * Set in initData; false when the config or package lookup fails.
     */
    private Boolean isForceH5;

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while the web view has history to go back through.
        if(null != mSwipeRefreshWebView && mSwipeRefreshWebView.canGoBack()) {
            mSwipeRefreshWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void initData() {
        try {
            PackageInfo packInfo = mActivityContext.getPackageManager().getPackageInfo(mActivityContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int h5MinVersion = ConvertUtil.toInt(ConfigDao.getVal(mActivityContext, "config.search.forceH5.version.android"));
            // Forced only when the configured minimum is non-zero and at least the installed
            // versionCode. With a configured 120, versionCode 118 is forced and 121 is not; a
            // value of 0 turns it off.
            isForceH5 = (0 != h5MinVersion && h5MinVersion >= packInfo.versionCode) ? true : false;
        } catch (Exception e) {
            isForceH5 = false;
        }
        CategoryUrlFilter.INSTANCE.setIsForceH5(isForceH5);
    }

    @Override
    public View initView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        View titleSearch = view.findViewById(R.id.title_search);
        if(null != titleSearch) {
            titleSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JzBaseActivity activity = (JzBaseActivity) getActivity();
                    if( null != activity ) {
                        Intent intent = new Intent();
                        // Starts the search screen through an implicit action string; SINGLE_TOP
                        // reuses that screen if it is already on top.
                        intent.setAction("com.jd.wxsq.jzsearch.SearchActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }});
        }
        View back = view.findViewById(R.id.activity_goback);
        if(null != back) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // simulateBackEvent exists only on JzBaseActivity, hence the type check.
                    if( null != activity && activity instanceof JzBaseActivity) {
                        ((JzBaseActivity) activity).simulateBackEvent();
                    }
                }
            });
        }
        mSwipeRefreshWebView = (SwipeRefreshWebView) view.findViewById(R.id.webview_container);
        JzWebViewClientBase cwc = new JzWebViewClientBase(mActivityContext, this.mSwipeRefreshWebView);
        // Filter and client are set before loadUrl, so the first load already goes through this
        // client.
        cwc.registerFilter(CategoryUrlFilter.INSTANCE);
        mSwipeRefreshWebView.setWebViewClient(cwc);
        mSwipeRefreshWebView.loadUrl("https://wqs.jd.com/app/search/style8/category.shtml");
        mSwipeRefreshWebView.setEnabled(false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on initView having run, since the web view is assigned only there.
        mSwipeRefreshWebView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSwipeRefreshWebView.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the web view before super.onPause, the reverse of onResume, which resumes it
        // after super.
        mSwipeRefreshWebView.onPause();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
