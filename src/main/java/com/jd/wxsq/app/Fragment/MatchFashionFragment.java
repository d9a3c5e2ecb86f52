/*
 * Hosts a swipe-to-refresh web view that shows one fixed fashion page, forwards the fragment's
 * lifecycle and visibility changes to it, and saves and restores its state through the instance
 * bundle. On each resume it reads a one-shot JSON value from shared preferences and, if the value
 * has a "query" field, reloads the page with that query appended. The inner web view client keeps
 * only the exact base page inside the view. It sends other http and https links to a separate
 * in-app page screen through a VIEW intent and passes other schemes to the base client. The
 * lifecycle methods rely on initView having assigned the web view.
 */
package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import org.json.JSONObject;

public class MatchFashionFragment extends JzBaseFragment
{
    private FragmentManager mFragmentManager;

    public MatchFashionFragment()
    {
    }

    /**
     * Assigned in initView; the lifecycle, visibility and save-state methods all act on this
     * instance.
     */
    SwipeRefreshWebView mSwipeRefreshWebView = null;

    /**
     * 初始化数据
     */
    @Override
    public void initData()
    {

    }

    /**
     * 初始化组件
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the caller attaches the returned view.
        View fragmentView = inflater.inflate(R.layout.fragment_match_fashion, null);
        // webview
        mSwipeRefreshWebView = (SwipeRefreshWebView)fragmentView.findViewById(R.id.webview_container);
        // The client is installed before any load, so the first navigation already goes through
        // its routing.
        mSwipeRefreshWebView.setWebViewClient(new MatchFashionWebViewClient(mSwipeRefreshWebView));

        // Restoring from the bundle filled by onSaveInstanceState brings back the page and its
        // history instead of reloading the base page.
        if (savedInstanceState != null)
        {
            mSwipeRefreshWebView.restoreState(savedInstanceState);
        }
        else
        {
            mSwipeRefreshWebView.loadUrl("http://pages.shop.example/app/suit/style4/fashion.shtml");
        }

        return fragmentView;
    }

    /**
     * 返回按钮处理
     *
     * @return 按钮事件是否已经处理
     */
    @Override
    public boolean onBackPressed()
    {
        // Returning false leaves back handling to the host; the web view's own history is not
        // walked back here.
        return false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Start is forwarded after super, while stop, pause and destroy are forwarded before
        // super, so the web view winds down while the fragment is still in its current state.
        mSwipeRefreshWebView.onStart();
    }

    @Override
    public void onStop()
    {
        mSwipeRefreshWebView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        mSwipeRefreshWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume, so a parameter stored while the fragment was in the background
        // is applied when it comes back.
        handleUriStartupParams();
        // A resumed but hidden page stays paused; setUserVisibleHint resumes it once it becomes
        // visible.
        if (getUserVisibleHint())
        {
            mSwipeRefreshWebView.onResume();
        }
    }

    @Override
    public void onPause()
    {
        mSwipeRefreshWebView.onPause();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            mSwipeRefreshWebView.onResume();
        }
        else
        {
            mSwipeRefreshWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written after super into the same bundle that initView restores from.
        mSwipeRefreshWebView.saveState(outState);
    }

    private void handleUriStartupParams()
    {
        String matchParamString = SharedPreferenceUtils.getString(mActivityContext, "mainPage_match_param_string", "");
        if (matchParamString != null && !matchParamString.equals(""))
        {
            // Cleared before parsing, so the value is consumed once and a malformed value is
            // dropped rather than retried on the next resume.
            SharedPreferenceUtils.putString(mActivityContext, "mainPage_match_param_string", "");

            try
            {
                JSONObject paramObject = new JSONObject(matchParamString);
                if (paramObject.has("query"))
                {
                    String queryString = paramObject.getString("query");

                    if (mSwipeRefreshWebView != null)
                    {
                        // A query of "a=1", for example, loads the base page followed by "?a=1".
                        mSwipeRefreshWebView.loadUrl("http://pages.shop.example/app/suit/style4/fashion.shtml" + "?" + queryString);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides per link whether the web view loads it itself (false) or whether it has already been
     * handled (true).
     */
    private class MatchFashionWebViewClient extends JzWebViewClientBase
    {
        public MatchFashionWebViewClient(SwipeRefreshWebView swipeRefreshWebView)
        {
            super(swipeRefreshWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean ret = false;

            // A null url falls through with false, so the web view handles it itself.
            if (url != null)
            {
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    // The match is on the exact string, so the base page with any query attached
                    // is also routed out of this view.
                    if (!url.equals("http://pages.shop.example/app/suit/style4/fashion.shtml"))
                    {
                        Intent outsideIntent = new Intent("android.intent.action.VIEW");
                        // Wraps the target url, a "from" of "app" and the current page as "ref" in
                        // a JSON string, URL-encodes it and passes it as the param query value of
                        // the custom scheme.
                        outsideIntent.setData(Uri.parse("com.jd.jzyc" + "://webViewPage?param=" + Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\"" + mSwipeRefreshWebView.getUrl() + "\"}")));
                        mActivityContext.startActivity(outsideIntent);
                        ret = true;
                    }
                }
                else
                {
                    // Non-http schemes keep the base client's handling.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return ret;
        }
    }
}
