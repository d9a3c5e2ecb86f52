/*
 * Wraps a JzWebView in the pull-to-refresh base so that pulling down at the top of the page
 * reloads it. The base class gets its child view from createRefreshableView, which builds the web
 * view and sets its cache paths, user agent and cookies. Each constructor then installs a shared
 * listener that reloads the page and ends the refresh after four seconds.
 * createPullToRefreshWebView builds a top-pull instance, swaps in a two-way listener, and attaches
 * the web client, the chrome client and a JavaScript bridge. Whether a pull may start is judged
 * from the web view's scroll position, and saved state is passed through to the web view.
 */
package com.jd.wxsq.jzwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.wxsq.frameworks.ui.OnWebViewScrollListener;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class PullToRefreshWebView extends PullToRefreshBase<JzWebView> {

    // ===========================================================
    // Constants
    // ===========================================================
    public static final String TAG = PullToRefreshWebView.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================
    private JzWebView mWebView;

    // ===========================================================
    // Constructors
    // ===========================================================
    public PullToRefreshWebView(Context context) {
        super(context);
        // Every constructor installs the same default listener, and any later setOnRefreshListener
        // call replaces it.
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        setOnRefreshListener(defaultOnRefreshListener);
    }

    /**
     * The listener is a single static instance shared by all views, so it holds no per-view state
     * and reaches the web view only through the refreshView argument.
     */
    private static final OnRefreshListener<JzWebView> defaultOnRefreshListener = new OnRefreshListener<JzWebView>() {
        @Override
        public void onRefresh(final PullToRefreshBase<JzWebView> refreshView) {
            refreshView.getRefreshableView().reload();
            // The indicator closes on a fixed 4000 ms timer, not when loading finishes: a slow
            // reload goes on after the header hides, and a fast one leaves the header showing
            // until the delay ends.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            }, 4000);
        }
    };

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Only vertical pulls are handled, which matches the readiness checks below because they
        // compare scrollY only.
        return Orientation.VERTICAL;
    }

    // ===========================================================
    // Methods from Parent
    // ===========================================================

    @Override
    protected JzWebView createRefreshableView(Context context, AttributeSet attrs) {
        // mWebView is kept so that scrollToTop and setOnWebViewScrollListener can reach the view,
        // and it stays null until this method has run.
        mWebView = new JzWebView(context); // 实例化WebView对象
        // The fixed id lets layout code find the web view as R.id.webview.
        mWebView.setId(R.id.webview);
        mWebView.requestFocus();
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The database path and the app-cache path both point at the same wecache folder under the
        // app's private files directory, and any exception here is swallowed, which leaves the
        // default paths in place.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir().getAbsolutePath());
            sb.append("/wecache");

            webSettings.setDatabasePath(sb.toString());
            webSettings.setAppCachePath(sb.toString());

        } catch (Exception e) {
        }

        // On API 19 and up, images load automatically, and debugging of web contents is switched
        // on only when the application info carries the debuggable flag.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                JzWebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // 设置UA
        String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        // The default agent gets the marker and the app's version name appended. The result is
        // also saved under the User-Agent key in shared preferences, so it can be read back
        // without this view.
        String UserAgent = defaultUserAgent + " JZYC/" + Device.getVersionName(getContext());
        LogUtils.d("UserAgent: " + UserAgent);
        mWebView.getSettings().setUserAgentString(UserAgent);
        SharedPreferenceUtils.putString(getContext(), "User-Agent", UserAgent);

        // 设置cid、clientid cookie
        CookieSyncManager.createInstance(context);
        // createInstance must run before the sync call below, because
        // CookieSyncManager.getInstance throws if no instance exists. Both cookies are set for the
        // host and scoped to the parent domain with path /.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // The cid cookie lives 3600 s, which is one hour. The clientid cookie carries the device
        // UUID and lives 2592000 s, which is 30 days.
        cookieManager.setCookie("wqs.jd.com", "cid=4;Max-Age=3600" + ";Domain=.jd.com" + ";Path=/");
        cookieManager.setCookie("wqs.jd.com", "clientid=" + Device.getUUID(getContext()) + ";Max-Age=2592000" + ";Domain=.jd.com"
                + ";Path=/");
        // The cookies are pushed to storage at once instead of waiting for the manager's periodic
        // sync.
        CookieSyncManager.getInstance().sync();

        // resumeTimers applies to every web view in the process, so it also undoes an earlier
        // pauseTimers call made through any other view.
        mWebView.resumeTimers();
        return mWebView; // 返回这个WebView对象
    }

    @SuppressLint("AddJavascriptInterface")
    public static PullToRefreshWebView createPullToRefreshWebView(final Activity activityContext) {
        PullToRefreshWebView pullToRefreshProgressWebView = null;
        pullToRefreshProgressWebView = new PullToRefreshWebView(activityContext);
        // Only pulling from the start is enabled, so onPullUpToRefresh below runs only if the mode
        // is changed later.
        pullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This two-way listener replaces the default listener set in the constructor.
        pullToRefreshProgressWebView.setOnRefreshListener(new OnRefreshListener2<JzWebView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<JzWebView> refreshView) {
                // Loads the current URL again instead of calling reload, and closes the indicator
                // after the same fixed 4000 ms.
                String url = refreshView.getRefreshableView().getUrl();
                refreshView.getRefreshableView().loadUrl(url);
                 refreshView.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         refreshView.onRefreshComplete();
                     }
                 }, 4000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<JzWebView> refreshView) {
                // Runs the page's onBottom script function and closes the indicator at once,
                // without waiting.
                refreshView.getRefreshableView().loadUrl("javascript:onBottom()");
                refreshView.onRefreshComplete();
            }
        });
        pullToRefreshProgressWebView.getRefreshableView().setWebViewClient(
                new JzWebViewClientBase(activityContext, null));
        pullToRefreshProgressWebView.getRefreshableView().setWebChromeClient(
                new JzWebChromeClientBase(pullToRefreshProgressWebView));
        // 添加接口作为和javascript的通信桥梁
        WQApi jsapi = new WQApi(activityContext, pullToRefreshProgressWebView.getRefreshableView());
        // The bridge is bound to the activity and this web view, and page scripts see it under the
        // name JSApi.
        pullToRefreshProgressWebView.getRefreshableView().addJavascriptInterface(jsapi, "JSApi");// 供网页使用的参数为JSApi
        return pullToRefreshProgressWebView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        JzWebView jzWebView = getRefreshableView();
        // A pull from the start is allowed only when the page sits exactly at the top, with
        // scrollY equal to 0.
        return jzWebView != null && jzWebView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        boolean readyForPullEnd = false;

        JzWebView jzWebView = getRefreshableView();
        if (jzWebView != null) {
            // Content height comes in CSS pixels, so it is multiplied by the scale. For example, a
            // content height of 1000 at scale 1.5 gives 1500, and with an 800 px tall view the
            // pull end is ready once scrollY reaches 700.
            float exactContentHeight = (float) Math.floor(jzWebView.getContentHeight() * jzWebView.getScale());
            readyForPullEnd = jzWebView.getScrollY() >= exactContentHeight - jzWebView.getHeight();
        }

        return readyForPullEnd;
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        // The base restores its own state first, and then the web view restores its page history
        // from the same bundle.
        super.onPtrRestoreInstanceState(savedInstanceState);
        JzWebView jzWebView = getRefreshableView();
        if (jzWebView != null) {
            jzWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        // Saving follows the same order as restoring, so both share one bundle without clashing.
        super.onPtrSaveInstanceState(saveState);
        JzWebView jzWebView = getRefreshableView();
        if (jzWebView != null) {
            jzWebView.saveState(saveState);
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================
    /**
     * 柔和地滑动到顶部
     */
    public void scrollToTop() {
        // Does nothing when the view has not been built yet or is already at the top.
        if (mWebView != null && mWebView.getScrollY() != 0) {
            // Animates scrollY from its current value down to 0 over 500 ms, slowing as it nears
            // the top, and calls scrollTo on every frame.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mWebView.getScrollY(), 0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    mWebView.scrollTo(0, value);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * This listener is only stored and handed out through the getter, and nothing in this class
     * invokes it.
     */
    private OnWebViewProgressListener mOnWebViewProgressListener;

    public void setOnWebViewProgressListener(OnWebViewProgressListener onWebViewProgressListener) {
        mOnWebViewProgressListener = onWebViewProgressListener;
    }

    public OnWebViewProgressListener getOnWebViewProgressListener() {
        return mOnWebViewProgressListener;
    }
    
    /**
     * Like the progress listener, this one is only stored here for other code to fetch.
     */
    private OnHeaderChangeListener mOnHeaderChangeListener;
    
    public void setOnHeaderChangeListener(OnHeaderChangeListener onHeaderChangeListener) {
    	mOnHeaderChangeListener = onHeaderChangeListener;
    }
    
    public OnHeaderChangeListener getOnHeaderChangeListener() {
    	return mOnHeaderChangeListener;
    }
    

    /**
     * The listener is forwarded to the web view, and the call is ignored while mWebView is null.
     */
    public void setOnWebViewScrollListener(OnWebViewScrollListener onWebViewScrollListener) {
        if (mWebView != null) {
            mWebView.setOnScrollChangeListener(onWebViewScrollListener);
        }
    }
}
