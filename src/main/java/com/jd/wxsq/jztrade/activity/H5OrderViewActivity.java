/*
 * Shows an order page in a WebView. onCreate sets up the view, a JavaScript bridge, a user agent
 * and cookies, then reads a JSON "param" from the launching intent's URI query and loads its url.
 * A url that fails the whitelist check gets an error page instead, and missing or malformed data
 * closes the activity. Links clicked inside the page are not loaded here but relaunched as a new
 * view intent carrying the target and the current page as referrer. Back presses step through page
 * history before leaving, and every later callback assumes onCreate has set mWebView.
 */
package com.jd.wxsq.jztrade.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jztrade.R;
import com.jd.wxsq.jzwebview.JzWebView;
import com.jd.wxsq.jzwebview.JzwebviewConstants;

import org.json.JSONObject;

public class H5OrderViewActivity extends JzBaseActivity{

    /**
     * The one WebView, assigned in onCreate from the layout; the back listener and every lifecycle
     * override dereference it without a null check.
     */
    private WebView mWebView;

    public H5OrderViewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5orderview);

        View goBack = findViewById(R.id.activity_goback);
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Step back through page history first; only when none is left does the button
                    // close the activity, the same rule shouldInterceptBackEvent applies to the
                    // system back key.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        H5OrderViewActivity.this.finish();
                    }
                }
            });
        }
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        WQApi jsapi = new WQApi(this, mWebView);
        mWebView.addJavascriptInterface(jsapi, "JSApi");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the navigation was handled elsewhere, so this
                // page stays put; only when building or starting the intent throws does the
                // default handling decide.
                boolean isSuccess = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("from", "app");
                    jsonObject.put("ref", mWebView.getUrl());
                    // The JSON is URI-encoded so its quotes, braces and the url's own "?" and "&"
                    // stay inside the single param value instead of splitting the query.
                    intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = super.shouldOverrideUrlLoading(view, url);
                }
                return isSuccess;
            }
        });

        // removeJavascriptInterface first exists at API 11, so the removal is limited to API 11
        // through 16.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            if (mWebView != null) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        // Database and app cache share one directory under the app's files dir; any exception is
        // swallowed, so loading continues with default paths.
        try {
            String cacheDirPath = getFilesDir().getAbsolutePath() + "/wecache";
            webSettings.setDatabasePath(cacheDirPath);
            webSettings.setAppCachePath(cacheDirPath);
        } catch (Exception e) {

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            // Remote debugging follows the manifest's debuggable flag: on for debuggable builds,
            // off otherwise.
            JzWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        try {
            if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
                if (mWebView != null) {
                    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    mWebView.removeJavascriptInterface("accessibility");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                }
            }
        } catch (Throwable tr) {
            tr.getMessage();
        }

        String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        // The app version is appended to the platform default rather than replacing it, and the
        // same string is stored in shared preferences under "User-Agent".
        final String UserAgent = defaultUserAgent + " JZYC/" + Device.getVersionName(this);
        LogUtils.d("UserAgent: " + UserAgent);
        mWebView.getSettings().setUserAgentString(UserAgent);
        SharedPreferenceUtils.putString(this, "User-Agent", UserAgent);

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Both cookies last 30 * 24 * 60 * 60 = 2,592,000 seconds, thirty days, and the
        // leading-dot domain with path / sends them to every subdomain and path.
        cookieManager.setCookie("jd.com", "cid=" + 4 + ";Max-Age=" + (30 * 24 * 60 * 60) + ";Domain=.jd.com" + ";Path=/");
        long expireTime = 30 * 24 * 60 * 60;
        cookieManager.setCookie("jd.com", "clientid=" + Device.getUUID(this) + ";Max-Age=" + expireTime + ";Domain=.jd.com" + ";Path=/");
        // createInstance must run before CookieSyncManager.getInstance, which is why it comes
        // first; sync then flushes both cookies.
        CookieSyncManager.getInstance().sync();

        Intent intent = getIntent();
        Uri uri = JzIntent.getData(intent);
        if (uri == null) {
            finish();
        } else {
            String query = uri.getQuery();
            // Eight is the shortest accepted query: the six-character "param=" prefix plus two for
            // the JSON, so "param={}" passes with exactly 8.
            if (query == null || query.length() < 8) {
                finish();
            } else {
                try {
                    // skip the "param=" prefix of the query
                    String jsonStr = query.substring(6);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // getString throws when "url" is absent, and the catch below turns that into
                    // finish.
                    String url = jsonObject.getString("url");
                    if (url == null || url.equals("")) {
                        finish();
                    } else if (!PropertyInfoUtils.checkWhiteUrl(this, url)) {
                        // A host outside the whitelist gets the error page, as JzWebView gives it.
                        mWebView.loadUrl(JzwebviewConstants.URL_ERROR_PAGE);
                    } else {
                        mWebView.loadUrl(url);
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        }
    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        boolean blocked = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            blocked = true;
        } else {
            blocked = super.shouldInterceptBackEvent();
        }
        return blocked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers is process-wide, restarting JavaScript timers for every WebView, not only
        // this one.
        mWebView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the bridge keeps the page's JavaScript from reaching this activity's WQApi
        // once the activity is destroyed.
        mWebView.removeJavascriptInterface("JSApi");
    }
}
