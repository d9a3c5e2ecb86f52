/*
 * Hosts a pull-to-refresh web view that opens pages from a push-notification click or from a URI
 * whose query carries a JSON parameter, and keeps a native header bar in step with what the page
 * reports. At startup the web view client is built, URL filters are registered on it, and the
 * launch intent is checked: a push click loads its URL, otherwise each filter may claim the URL
 * and close the activity before it would load. Local broadcasts addressed to this instance by hash
 * code can change the back button, trigger a back step, or toggle pull-to-refresh. The start mode,
 * set during launch, later decides whether leaving the last page reopens the main activity.
 * File-chooser callbacks arrive over EventBus and are answered from onActivityResult.
 */
package com.jd.wxsq.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.urlfilter.ChatUrlFilter;
import com.jd.wxsq.app.urlfilter.LoginUrlFilter;
import com.jd.wxsq.app.urlfilter.MineUrlFilter;
import com.jd.wxsq.app.urlfilter.Products4CouponUrlFilter;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.jzcircle.TopicDetailUrlFilter;
import com.jd.wxsq.jzitem.CollocationBiUrlFilter;
import com.jd.wxsq.jzitem.CollocationUrlFilter;
import com.jd.wxsq.jzitem.ItemDetailUrlFilter;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jzsearch.SearchUrlFilter;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztrade.TradeUrlFilter;
import com.jd.wxsq.jzwebview.InputEventBusBean;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.OnHeaderChangeListener;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebBrowserActivity extends JzBaseActivity {
    private static final String TAG = WebBrowserActivity.class.getSimpleName();
    public LinearLayout mAppHeaderView = null;
    protected SwipeRefreshWebView mSwipeRefreshWebView;

    private JzWebViewClientBase mWebViewClientBase;
    private SetBackHomeReceiver mSetBackHomeReceiver;
    private WebViewGoBackReceiver mWebViewGoBackReceiver;
    private PullToRefreshConfigChangeReceiver mPullToRefreshConfigChangeReceiver;

    private String mSetBackHomeNum;
    private String mSetBackHomeSubNum;

    /**
     * How the activity was launched. Push and web-scheme launches make the final back press also
     * start MainActivity, so the user does not fall out of the app.
     */
    private static final int START_MODE_STANDARD = 0;
    private static final int START_MODE_XIN_GE_PUSH = 1;
    private static final int START_MODE_WEB_SCHEME = 2;

    private int mStartMode = START_MODE_STANDARD;
    /**
     * Last header style applied; onStyleChange compares against it so the header is only rebuilt
     * when the page asks for a different style.
     */
    private String mCurrentStyle = "style2";
    /**
     * True after a link navigation and false after a back step; onPageStarted shows the close
     * button only when the page was reached by going back.
     */
    private boolean mGoForward = true;
    private View mCloseBtn;
    private TextView mTitleTextView;

    /**
     * Pending file-chooser state delivered by onInputEvent: a camera output URI plus either the
     * single-URI or the URI-array callback, consumed and cleared in onActivityResult.
     */
    private String mCameraUri;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        // The header view must be found before setupHeaderBar, which shows, hides and fills it.
        mAppHeaderView = (LinearLayout) findViewById(R.id.appHead);
        setupHeaderBar(mCurrentStyle);
        mSwipeRefreshWebView = (SwipeRefreshWebView) findViewById(R.id.webview_container);
        // The client must exist before registerUrlFilters and handleUriStartupParams, which both
        // work on its filter collection.
        mWebViewClientBase = new WebBrowserWebViewClient(this, mSwipeRefreshWebView);
        mSwipeRefreshWebView.setWebViewClient(mWebViewClientBase);
        mSwipeRefreshWebView.setOnHeaderChangeListener(mHeaderChangeListener);
        registerBroadcastReceivers();
        registerUrlFilters();
        handleUriStartupParams(getIntent());

        // Guarded so a second registration of this subscriber is not attempted; onDestroy
        // unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private OnHeaderChangeListener mHeaderChangeListener = new OnHeaderChangeListener() {
        @Override
        public void onTitleChange(String title) {
            // A null title leaves the current header text untouched; a title arriving while
            // style10 is active may go to a TextView found for an earlier style, or be dropped if
            // none was ever found.
            if (mTitleTextView != null && title != null) {
                mTitleTextView.setText(title);
            }
        }

        @Override
        public void onStyleChange(String style) {
            // The close button is hidden on every style report, even when the style is unchanged.
            if (mCloseBtn != null) {
                mCloseBtn.setVisibility(View.GONE);
            }

            if (style != null && !style.equals("")) {
                if (!style.equals(mCurrentStyle)) {
                    mCurrentStyle = style;
                    setupHeaderBar(style);
                }
            }
        }
    };


    private class WebBrowserWebViewClient extends JzWebViewClientBase {

        public WebBrowserWebViewClient(Context context, SwipeRefreshWebView webView) {
            super(context, webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A URL from which ProUtils extracts a non-empty SKU hides the native header; every
            // other page shows it again.
            if (ProUtils.getItemUrlSku(url).length() > 0) {
                mAppHeaderView.setVisibility(View.GONE);
            } else {
                mAppHeaderView.setVisibility(View.VISIBLE);
            }

            if (mCloseBtn != null) {
                // Example: after a back press mGoForward is false, so the next page start shows
                // the close button; clicking a link sets it true and hides it.
                mCloseBtn.setVisibility(mGoForward ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Marks link-driven navigation before the base client applies its own handling.
            mGoForward = true;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private void setupHeaderBar(String style) {
        // style10 hides the header and returns before any view lookup, so mCloseBtn and
        // mTitleTextView keep whatever a previous style set, or stay null if none did.
        if (style.equals("style10")) {
            mAppHeaderView.setVisibility(View.GONE);
            return;
        } else {
            mAppHeaderView.setVisibility(View.VISIBLE);
            // The header views are looked up again after TitleUtils sets the header up for the
            // style, and their listeners are attached each time; this replaces any home-jump
            // listener SetBackHomeReceiver had put on the back button.
            TitleUtils.initTitleView(this, mAppHeaderView, style, "");
        }
        View goBack = findViewById(R.id.activity_goback);
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    simulateBackEvent();
                }
            });
        }

        View title_photo = findViewById(R.id.title_photo);
        if (title_photo != null) {
            title_photo.setOnClickListener(mOnShareClickListener);
        }

        mCloseBtn = findViewById(R.id.activity_close);
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(mOnCloseClickListener);
        }

        mTitleTextView = (TextView) findViewById(R.id.activity_title);
        if (mTitleTextView != null) {
            mTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title scrolls the page back to the top.
                    mSwipeRefreshWebView.scrollToTop();
                }
            });
        }
    }

    private View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    private OnShareClickListener mOnShareClickListener = new OnShareClickListener();

    private class OnShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String method = "event.onNativeShareBegin";
            // Tells the page that a native share has begun by calling its onNativeEvent function
            // through a javascript: URL.
            mSwipeRefreshWebView.loadUrl("javascript:onNativeEvent('" + method + "')");
        }
    }


    /**
     * All three receivers use the local broadcast manager, so only broadcasts sent inside this app
     * reach them; onDestroy unregisters the same instances.
     */
    private void registerBroadcastReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        mSetBackHomeReceiver = new SetBackHomeReceiver();
        lbm.registerReceiver(mSetBackHomeReceiver, new IntentFilter(
                "com.jd.wxsq.app.BROADCAST_UI_SETBACKHOME"));

        mWebViewGoBackReceiver = new WebViewGoBackReceiver();
        lbm.registerReceiver(mWebViewGoBackReceiver, new IntentFilter(
                "com.jd.wxsq.app.BROADCAST_UI_WEBVIEWGOBACK"));

        mPullToRefreshConfigChangeReceiver = new PullToRefreshConfigChangeReceiver();
        lbm.registerReceiver(mPullToRefreshConfigChangeReceiver, new IntentFilter("com.jd.wxsq.app.BROADCAST_UI_PULL_TO_REFRESH_CONFIG_CHANGE"));
    }

    private void registerUrlFilters() {
        mWebViewClientBase.registerFilter(ItemDetailUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(TopicDetailUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(TradeUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(CollocationBiUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(CollocationUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(SearchUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(Products4CouponUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(LoginUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(ChatUrlFilter.INSTANCE);
        mWebViewClientBase.registerFilter(MineUrlFilter.INSTANCE);

    }

    /**
     * A push click takes priority; if checking it throws, startup stops without loading anything.
     * Otherwise the mode starts as web scheme and the query is read as param= followed by JSON
     * holding url and optional ref, deny and from.
     */
    private void handleUriStartupParams(Intent intent) {
        try {
            if (shouldHandleXGPushClick()) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        mStartMode = START_MODE_WEB_SCHEME;
        Uri uri = JzIntent.getData(intent);
        if (uri != null) {
            String query = uri.getQuery();
            // The first six characters are skipped as the param= prefix, so eight is the shortest
            // query that leaves JSON behind; for example param={} yields {}.
            if (query != null && query.length() >= 8) {
                try {
                    String jsonString = query.substring("param=".length());
                    JSONObject json = new JSONObject(jsonString);
                    String ref = "";
                    if (json.has("ref")) {
                        ref = json.getString("ref");
                    }

                    if (json.has("deny") && json.getString("deny").equals("item")) {
                        // deny set to item takes the item-detail filter out of the client's
                        // collection, so item URLs are no longer claimed by it in this web view.
                        mWebViewClientBase.getUrlFilters().remove(ItemDetailUrlFilter.INSTANCE);
                    }

                    Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
                    if (ref != null && !ref.equals(""))
                        additionalHttpHeaders.put("Referer", ref);

                    String from = null;
                    if (json.has("from")) {
                        from = json.getString("from");
                    }

                    // Only from equal to app counts as an in-app launch; any other value, or none,
                    // keeps the web-scheme mode.
                    if (from != null && from.equals("app")) {
                        mStartMode = START_MODE_STANDARD;
                    } else {
                        mStartMode = START_MODE_WEB_SCHEME;
                    }

                    // A missing url key throws here, and the catch below logs it, so nothing is
                    // loaded.
                    String url = json.getString("url");
                    for (UrlFilter filter : mWebViewClientBase.getUrlFilters()) {
                        if (intent != null)
                            intent.putExtra("mStartMode", mStartMode);

                        if (filter.action(this, mSwipeRefreshWebView, url)) {
                            // A filter returning true has handled the URL itself, so this activity
                            // closes without loading it; filters are tried in the order the
                            // client's collection yields them.
                            finish();
                            return;
                        }
                    }

                    // Reached only when no filter claimed the URL; the Referer header is sent only
                    // when ref was non-empty.
                    mSwipeRefreshWebView.loadUrl(url, additionalHttpHeaders);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }

    }

    /**
     * Returns true whenever the activity was started by a push click, even if the custom content
     * is empty or its JSON fails to parse, so the URI path is then skipped.
     */
    private boolean shouldHandleXGPushClick() {
        boolean result = true;
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            mStartMode = START_MODE_XIN_GE_PUSH;
            String customContent = click.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    String pushURL = obj.getString("url");
                    if (pushURL != null) {
                        mSwipeRefreshWebView.loadUrl(pushURL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private class SetBackHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three receivers act only when the broadcast's from_context_hash_code matches
            // this activity's hash code; a broadcast without that extra reads as 0 and is ignored
            // unless the hash is also 0.
            int hashCode = WebBrowserActivity.this.hashCode();
            int fromHashCode = JzIntent.getIntExtra(intent, "from_context_hash_code", 0);
            if (hashCode == fromHashCode) {
                mSetBackHomeNum = JzIntent.getStringExtra(intent, "num");
                mSetBackHomeSubNum = JzIntent.getStringExtra(intent, "subNum");

                // Both tab numbers are needed; with either missing, the back button keeps its
                // usual back behaviour.
                if (mSetBackHomeNum != null && mSetBackHomeSubNum != null) {
                    View goBack = findViewById(R.id.activity_goback);
                    if (goBack != null) {
                        goBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // CLEAR_TOP with SINGLE_TOP brings an existing main page to the
                                // front instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                // The tab and sub-tab go into a JSON object that is URI-encoded as
                                // the param query value.
                                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param="
                                        + Uri.encode("{\"tab\":\"" + mSetBackHomeNum +
                                        "\", \"subTab\":\"" + mSetBackHomeSubNum + "\"}")));

                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    private class WebViewGoBackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hashCode = WebBrowserActivity.this.hashCode();
            int fromHashCode = JzIntent.getIntExtra(intent, "from_context_hash_code", 0);
            if (hashCode == fromHashCode) {
                // Steps back as the back button would, so shouldInterceptBackEvent decides between
                // web history and leaving.
                WebBrowserActivity.this.simulateBackEvent();
            }
        }
    }

    private class PullToRefreshConfigChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int hashCode = WebBrowserActivity.this.hashCode();
            int fromHashCode = JzIntent.getIntExtra(intent, "from_context_hash_code", 0);
            if (hashCode == fromHashCode) {
                // Config 0 enables pull-to-refresh and 3 disables it; any other value, including
                // the default 1 when the extra is missing, leaves it as it is.
                int config = JzIntent.getIntExtra(intent, "config", 1);
                switch (config) {
                    case 0:
                        mSwipeRefreshWebView.setEnabled(true);
                        break;
                    case 3:
                        mSwipeRefreshWebView.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the start mode and the web view's state in the bundle alongside the base class's
        // state.
        outState.putInt("mStartMode", mStartMode);
        mSwipeRefreshWebView.saveState(outState);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause and resumed before its own
        // resume.
        mSwipeRefreshWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mSwipeRefreshWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first, then the receivers and the EventBus subscription are
        // released.
        mSwipeRefreshWebView.onDestroy();
        super.onDestroy();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(mSetBackHomeReceiver);
        lbm.unregisterReceiver(mWebViewGoBackReceiver);
        lbm.unregisterReceiver(mPullToRefreshConfigChangeReceiver);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        boolean intercept = true;
        // Page history comes first: each back press goes one page back and marks the step so the
        // close button appears.
        if (mSwipeRefreshWebView != null && mSwipeRefreshWebView.canGoBack()) {
            mSwipeRefreshWebView.goBack();
            mGoForward = false;
        } else {
            // With no history left, push and web-scheme launches bring MainActivity forward before
            // the base class handles the back event; standard launches only defer to the base
            // class.
            if (mStartMode == START_MODE_XIN_GE_PUSH  || mStartMode == START_MODE_WEB_SCHEME) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            intercept = super.shouldInterceptBackEvent();
        }

        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // Any throwable raised while dispatching is printed and the touch is reported as
            // consumed, so the activity keeps running.
            result = super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From API 21 the web view uses the array callback; older versions use the single-URI
        // callback.
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && requestCode == FILE_CHOOSER_REQUEST_CODE) {
                // A successful chooser result with no array callback pending ends here without
                // doing anything else.
                if (mUploadMessageArray == null) {
                    return;
                }
                if (data == null) {
                    // A result without a data intent is taken as a camera capture, so the URI
                    // prepared beforehand is returned.
                    if (mCameraUri != null) {
                        results = new Uri[]{Uri.parse(mCameraUri)};
                    }
                } else {
                    Uri uri = JzIntent.getData(data);
                    if (uri != null) {
                        results = new Uri[]{uri};
                    }
                }
            }
            if (mUploadMessageArray != null) {
                // The callback is answered even when results is null on cancel or a mismatched
                // request, then cleared so the same callback is not answered twice.
                mUploadMessageArray.onReceiveValue(results);
                mUploadMessageArray = null;
            }
        } else {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE && mUploadMessage != null) {
                // Null goes back on cancel or when no data came, so the page's pending file input
                // is still resolved.
                Uri result = data == null || resultCode != RESULT_OK ? null : JzIntent.getData(data);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(InputEventBusBean inputEventBusBean) {
        // Runs on the main thread, storing the camera URI and callbacks that the next
        // onActivityResult will answer; a later event replaces any pending ones.
        mCameraUri = inputEventBusBean.getmCM();
        mUploadMessage = inputEventBusBean.getmUM();
        mUploadMessageArray = inputEventBusBean.getmUMA();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopcartChange(ShopcartChangeEvent event) {
        // Any cart change reloads the current page so it shows the new cart state.
        mSwipeRefreshWebView.forceReload();
    }

}
