/*
 * Embeds a pull-to-refresh web view for a fixed cart page inside an inflated layout and keeps
 * other web links from loading inside it. initView inflates the layout, builds the web view with
 * the inner client and the first load, then adds it to the layout's container. onResume and
 * onHiddenChanged forward pause and resume to the web view and call handleUriStartupParams. That
 * method takes a one-shot JSON string from shared preferences, clears it, and reloads the cart
 * page with the string's query appended. The client sends any other http or https link out as a
 * view intent.
 */
package com.jd.wxsq.app.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.PullToRefreshWebView;

import org.json.JSONObject;

public class ShoppingBagFragment extends JzBaseFragment {
    /**
     * Created in initView; the lifecycle methods dereference it and assume initView ran first.
     */
    PullToRefreshWebView mPullToRefreshWebView = null;


    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's own layout attributes are not applied.
        View rootView = inflater.inflate(R.layout.fragment_shopping_bag, null);
        ViewGroup pullToRefreshContainer = (ViewGroup)rootView.findViewById(R.id.ptr_webview_container);

        mPullToRefreshWebView = PullToRefreshWebView.createPullToRefreshWebView(getActivity());

        // Clears the disallow-intercept flag so the pull-to-refresh view's own touch interception
        // stays active.
        mPullToRefreshWebView.requestDisallowInterceptTouchEvent(false);
        mPullToRefreshWebView.getRefreshableView().setWebViewClient(new ShoppingBagWebViewClient(mPullToRefreshWebView));
        mPullToRefreshWebView.getRefreshableView().loadUrl("https://wqs.shop.example/my/cart/jdshopcart.shtml");

        // Added only after the client and first load are set, and the root, not the web view, is
        // returned as the fragment's view.
        pullToRefreshContainer.addView(mPullToRefreshWebView);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try {
            // Any exception is printed and ignored, so the parameter handling below still runs.
            mPullToRefreshWebView.getRefreshableView().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every resume, so a parameter stored in the background is applied on return.
        handleUriStartupParams();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        try {
            mPullToRefreshWebView.getRefreshableView().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Hiding or showing changes no lifecycle state, so visibility is mapped onto web view
        // resume and pause here.
        if (!hidden)
        {
            handleUriStartupParams();
            mPullToRefreshWebView.getRefreshableView().onResume();
        }
        else
        {
            mPullToRefreshWebView.getRefreshableView().onPause();
        }
    }

    private void handleUriStartupParams()
    {
        String paramString = SharedPreferenceUtils.getString(getActivity(), "mainPage_shopping_bag_param_string", "");
        if (null != paramString && !paramString.equals(""))
        {
            // The key is cleared before parsing, so the parameter is used at most once, even when
            // the JSON is invalid.
            SharedPreferenceUtils.putString(getActivity(), "mainPage_shopping_bag_param_string", "");

            try {

                JSONObject jsonObject = new JSONObject(paramString);
                if (jsonObject.has("query"))
                {
                    // For example, {"query":"a=1"} reloads the cart page with "?a=1"; an object
                    // without "query" is ignored.
                    String query = jsonObject.getString("query");
                    if (null != mPullToRefreshWebView)
                    {
                        mPullToRefreshWebView.getRefreshableView().loadUrl("https://wqs.shop.example/my/cart/jdshopcart.shtml?" + query);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ShoppingBagWebViewClient extends JzWebViewClientBase
    {
        public ShoppingBagWebViewClient(PullToRefreshWebView pullToRefreshProgressWebView) {
            super(pullToRefreshProgressWebView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A null URL falls through to false and is left to the web view.
            if (null != url)
            {
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    // Only the exact cart URL stays here; the cart page with a query string also
                    // leaves through the intent.
                    if (!url.equals("https://wqs.shop.example/my/cart/jdshopcart.shtml"))
                    {
                        FragmentActivity activity = ShoppingBagFragment.this.getActivity();
                        if (null != activity)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The param is URL-encoded JSON with the target url, "from" set to
                            // "app", and the current URL as "ref", concatenated without JSON
                            // escaping.
                            intent.setData(Uri.parse("com.jd.jzyc://" + "webViewPage?param=" + Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\"" + mPullToRefreshWebView.getRefreshableView().getUrl() + "\"}")));
                            startActivity(intent);
                            return true;
                        }
                    }
                }
                else
                {
                    // Non-web schemes go to the base client.
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            // Reached for the cart URL itself or when there is no activity, so the web view loads
            // the link in place.
            return false;
        }
    }
}
