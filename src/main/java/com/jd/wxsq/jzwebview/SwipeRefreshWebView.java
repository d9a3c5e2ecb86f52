/*
 * Wraps a JzWebView inside a SwipeRefreshLayout so that a pull-down gesture reloads the page. The
 * constructors call init, which creates the WebView, adds it as the only child, configures its
 * settings, user agent, cookies, clients and JavaScript bridge, and installs the default refresh
 * listener. The lifecycle methods onResume, onPause and onDestroy and the navigation methods
 * forward to the same WebView instance held in mWebView. The view is removed from the layout on
 * detach and added back on attach. A shared-preference switch can block all touch input.
 */
package com.jd.wxsq.jzwebview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.OnWebViewScrollListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * WebView具有下拉刷新功能.
 */
public class SwipeRefreshWebView extends SwipeRefreshLayout {

    /**
     * Installed by init as the refresh listener; it reloads the page and turns the spinner off
     * after a fixed delay.
     */
    private DefaultOnRefreshListener mDefaultOnRefreshListener = new DefaultOnRefreshListener();
    /**
     * Created once in init and never replaced, so every forwarding method below acts on the same
     * instance.
     */
    private JzWebView mWebView;
    // 正在加载进度
    private OnWebViewProgressListener mOnWebViewProgressListener;

    /**
     * Only stored here and handed out by the getter; nothing in this class invokes it.
     */
    private OnHeaderChangeListener mOnHeaderChangeListener;

    public SwipeRefreshWebView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * init already added the WebView, and onDetachedFromWindow removes it, so it is re-added here
     * only when it is missing; the indexOfChild check avoids adding a view that is already a
     * child.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWebView == null || indexOfChild(mWebView) != -1) {
            return;
        }
        addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView == null) {
            return;
        }
        removeView(mWebView);
    }
    
    /**
     * Stops the spinner and drops the refresh listener before destroying the WebView, and
     * unregisters the "JSApi" bridge that init registered. Nothing in this class recreates the
     * WebView, so the wrapper should not be used after this call.
     */
    public void onDestroy() {
        setRefreshing(false);
        clearAnimation();
        setOnRefreshListener(null);
        mWebView.removeJavascriptInterface("JSApi");
        mWebView.destroy();
    }
    
    public void onResume() {
        mWebView.onResume();
    }
    
    /**
     * Hides the refresh spinner before pausing, so it is not still showing when the view returns.
     */
    public void onPause() {
        setRefreshing(false);
        clearAnimation();
        mWebView.onPause();
    }
    
    /**
     * Any Throwable thrown while drawing is printed rather than propagated, so a drawing failure
     * skips that frame instead of crashing. dispatchDraw below does the same for the children.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }
    
    public void saveState(Bundle outState) {
        mWebView.saveState(outState);
    }
    
    public void restoreState(Bundle inState) {
        mWebView.restoreState(inState);
    }
    
    private class DefaultOnRefreshListener implements OnRefreshListener {
        
        private DefaultOnRefreshListener() {
        }
        
        /**
         * The 4000 ms timer clears the spinner whether or not the reload has finished; the
         * Runnable goes through View.postDelayed and so runs on the UI thread.
         */
        @Override
        public void onRefresh() {
            mWebView.reload();
            // 4秒后结束刷新状态
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(false);
                }
            }, 4000);
        }
    }
    
    /**
     * Called from both constructors, so every instance gets the same configuration; changing this
     * method changes all of them.
     */
    protected void init(Context context) {
        mWebView = new JzWebView(context);
        mWebView.setId(R.id.webview);
        mWebView.requestFocus();
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        
        // 设置HTTPS加载网页的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // COMPATIBILITY_MODE lets HTTPS pages load some HTTP subresources; the setter exists
            // only from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        // 设置开启关闭缓存
        // LOAD_CACHE_ELSE_NETWORK，只要本地有,无论是否过期,或者no-cache,都使用缓存中的数据.//
        // LOAD_NO_CACHE，不使用缓存,只用网络(websettings).
        // LOAD_CACHE_ONLY，不使用网络,只读取本地缓存数据.
        // LOAD_DEFAULT（默认），根据cache-control决定是否从网络上取数据.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        // The cache directory serves as both database and app-cache path; a failure is printed and
        // the defaults are kept.
        try {
            String appCachePath = context.getCacheDir().getAbsolutePath();
            webSettings.setDatabasePath(appCachePath);
            webSettings.setAppCachePath(appCachePath);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        // Remote debugging is turned on only when the app's FLAG_DEBUGGABLE bit is set, and only
        // from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            // 设置调试模式
            JzWebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        
        // The system user agent gets " JZYC/" plus the app version name appended, and the same
        // string is saved under the "User-Agent" preference for other code to read.
        String defaultUserAgent = webSettings.getUserAgentString();
        String UserAgent = defaultUserAgent + " JZYC/" + Device.getVersionName(context);
        SharedPreferenceUtils.putString(context, "User-Agent", UserAgent);
        webSettings.setUserAgentString(UserAgent);
        
        LogUtils.d("UserAgent: " + UserAgent);
        
        // <PPRD_P> <cid> <clientid>
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each cookie carries Max-Age=2592000 seconds (30 days) with a leading-dot Domain and
        // Path=/; sync afterwards pushes them to storage.
        cookieManager.setCookie("mall.example", "cid=4;Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "clientid=" + Device.getUUID(context) + ";Max-Age=2592000;Domain=.mall.example;Path=/");
        cookieManager.setCookie("mall.example", "PPRD_P=" + getPPRD(context) + ";Max-Age=2592000;Domain=.mall.example;Path=/");
        CookieSyncManager.getInstance().sync();
        
        // 恢复执行国已经暂停的一些计时器
        mWebView.resumeTimers();
        
        /**
         * 设置WebView的Client和Chrome{@link WebViewClient}, {@link WebChromeClient}
         */
        mWebView.setWebViewClient(new JzWebViewClientBase(context, this));
        mWebView.setWebChromeClient(new JzWebChromeClientBase(this));
        // The JSObject is exposed.
        // addJavascriptInterface
        if (context instanceof Activity) {
            // The bridge needs an Activity, so a WebView built with any other Context gets no
            // "JSApi" object.
            WQApi jsapi = new WQApi((Activity) context, mWebView);
            mWebView.addJavascriptInterface(jsapi, "JSApi");
        }
        
        setColorSchemeColors(0xFFE11644);
        setOnRefreshListener(mDefaultOnRefreshListener);
    }
    
    /**
     * Return the WebView that represents refreshable view.
     * 
     * @return WebView
     */
    public JzWebView getRefreshableView() {
        return mWebView;
    }
    
    public void setWebViewClient(WebViewClient viewClient) {
        mWebView.setWebViewClient(viewClient);
    }
    
    public void setWebChromeClient(JzWebChromeClientBase webChromeClientBase) {
        mWebView.setWebChromeClient(webChromeClientBase);
    }
    
    /**
     * Reload the current url.
     */
    public void reload() {
        mWebView.reload();
    }
    
    /**
     * Sets the attached flag to true for the duration of the reload call, then restores the
     * previous value, so the caller's state is unchanged afterwards.
     */
    public void forceReload() {
        final boolean attached = mWebView.getAttached();
        mWebView.setAttached(true);
        mWebView.reload();
        mWebView.setAttached(attached);
    }
    
    /**
     * Load a given url.
     * 
     * @param url
     */
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
    
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    /**
     * Get the current url of the webview.
     * 
     * @return Current url
     */
    public String getUrl() {
        return mWebView.getUrl();
    }
    
    /**
     * Determine whether the webview canGoBack.
     * 
     * @return {@code true} is can go back.
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }
    
    public void goBack() {
        mWebView.goBack();
    }
    
    public void scrollToTop() {
        // 滚动到顶部
        if (mWebView.getScrollY() != 0) {
            // Animates scrollY down to 0 over 500 ms, slowing near the end. For example, from 1200
            // the updates move the WebView through decreasing values to 0. Nothing happens when
            // the view is already at the top.
            ValueAnimator va = ValueAnimator.ofInt(mWebView.getScrollY(), 0);
            va.setInterpolator(new DecelerateInterpolator());
            va.setDuration(500);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A null animated value scrolls to 0.
                    int scrollTo = 0;
                    if (animation.getAnimatedValue() != null) {
                        scrollTo = (Integer) animation.getAnimatedValue();
                    }
                    
                    mWebView.scrollTo(0, scrollTo);
                }
            });
            va.start();
        }
    }
    
    /**
     * Builds the PPRD_P cookie value by reading the existing cookie and appending a "JZTK." token
     * from Device.getJztk when it is absent. For example, "PPRD_P=abc" gives "abc-JZTK.<jztk>",
     * "PPRD_P=x-JZTK.y" is kept as "x-JZTK.y", and an empty "PPRD_P=" gives "JZTK.<jztk>".
     */
    private String getPPRD(final Context context) {
        try {
            // Cookies are split on ";" only, and the first entry that starts with "PPRD_P="
            // decides the result.
            final List<String> cookies = Arrays.asList(CookieUtils.getCookies(this.getContext(),
                    "http://m.mall.example/").split(";"));
            for (final String c : cookies) {
                if (c.startsWith("PPRD_P=")) {
                    // The value 7 is the length of "PPRD_P=", so this branch means the cookie has
                    // a non-empty value.
                    if (c.length() > 7) {
                        String value = c.substring(7);
                        return value.contains("JZTK.") ? value : value + "-JZTK." + Device.getJztk(context);
                    } else {
                        return "JZTK." + Device.getJztk(context);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        
        // Reached when no PPRD_P cookie is found or the lookup throws.
        return "JZTK." + Device.getJztk(context);
    }
    
    // *-----------------------------------------------------------------------------------*
    // | |
    // | <<< Custom Setter >>> |
    // | |
    // *-----------------------------------------------------------------------------------*
    
    /**
     * 设置加载进度监听
     * 
     * @param onWebViewProgressListener
     */
    public void setOnWebViewProgressListener(OnWebViewProgressListener onWebViewProgressListener) {
        // Only stored and returned here; no method in this class calls the listener.
        mOnWebViewProgressListener = onWebViewProgressListener;
    }
    
    /**
     * 正在加载进度
     * 
     * @return Progress callback
     */
    public OnWebViewProgressListener getOnWebViewProgressListener() {
        return mOnWebViewProgressListener;
    }
    
    /**
     * 设置Title变化监听
     * 
     * @param onHeaderChangeListener
     */
    public void setOnHeaderChangeListener(OnHeaderChangeListener onHeaderChangeListener) {
        mOnHeaderChangeListener = onHeaderChangeListener;
    }
    
    /**
     * Title改变
     * 
     * @return 标题变化监听
     */
    public OnHeaderChangeListener getOnHeaderChangeListener() {
        return mOnHeaderChangeListener;
    }

    /**
     * Set the OnWebViewScrollListener that fires whenever the scroll state changes.
     */
    public void setOnWebViewScrollListener(OnWebViewScrollListener listener) {
        // Forwards to the WebView, so the listener sees the WebView's scrolling rather than the
        // refresh layout's.
        mWebView.setOnScrollChangeListener(listener);
    }

    /**
     * 开关开启时拦截所有触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The preference is read on every touch event. When it is true, the method returns true
        // without dispatching, so neither the pull-to-refresh nor the WebView receives the touch.
        boolean shouldConsumedTouchEvent = SharedPreferenceUtils.getBoolean(getContext(), "jtest_shutdown_webview", false);
        return shouldConsumedTouchEvent || super.dispatchTouchEvent(ev);
    }
}
