/*
 * WebView subclass that gates navigation, scrolling and input on an attached flag, and sends URL
 * loads through protocol rewriting and a whitelist check. init reads an isHttps value from the
 * share_data preferences once, at construction, to decide whether http links are upgraded to
 * https. loadUrl(String) and reload both lead to loadUrl(String, Map), where transferProtocol
 * rewrites the URL and PropertyInfoUtils.checkWhiteUrl chooses between that URL and a bundled
 * error page. Window attach and detach set mAttached; while it is false most navigation calls do
 * nothing and queries return empty or false. Scroll changes go to a listener and call the page's
 * onBottom near the end of the content.
 */
package com.jd.wxsq.jzwebview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.jd.wxsq.frameworks.ui.OnWebViewScrollListener;
import com.jd.wxsq.jzdal.PropertyInfoUtils;

import java.util.Map;

public class JzWebView extends WebView {

	/**
	 * Read only in init, so changing the preference later does not affect a view that already
	 * exists.
	 */
	private boolean mForceUseHttps = false;
	/**
	 * Starts true so loads issued before the first attach still go through.
	 */
	private boolean mAttached = true;
	public OnWebViewScrollListener mScrollChangedInterface;

	public JzWebView(Context context) {
		super(context);
		init();
	}

	public JzWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JzWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 从代码里面发起请求时，替换http协议
		SharedPreferences shared = getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE); 
		final int https = shared.getInt("isHttps", 0);
		// Any positive stored value turns forcing on; 0 or a missing key leaves it off.
		mForceUseHttps = https>0 ? true : false;
		
        // API levels 11 through 16 only.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
        {
            fixWebView(this);
        }
	}

    /**
     * 移除系统注入的js桥接口，防止通过反射获取宿主实例导致的安全漏洞
     *
     * @param webView
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected static void fixWebView(WebView webView)
    {
        try {
            // Repeats the range check because this static method can be called with any WebView,
            // not only from init.
            if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17)
            {
                if (webView != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        webView.removeJavascriptInterface("searchBoxJavaBridge_");
                        webView.removeJavascriptInterface("accessibility");
                        webView.removeJavascriptInterface("accessibilityTraversal");
                    }
                }
            }
        }catch (Throwable c){
            c.getMessage();
        }
    }

    @Override
    public void destroy() {
        removeAllViews();
        super.destroy();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A null or empty URL, a detached view or a missing context drops the request without any
        // feedback.
        if (mAttached && url != null && !url.equals("") && getContext() != null) {
        	url = transferProtocol(url);
        	// 安全白名单校验
        	if (PropertyInfoUtils.checkWhiteUrl(getContext(), url) || url.startsWith("javascript:")){
        		super.loadUrl(url, additionalHttpHeaders);
                } else {
                	// 非法url，跳转到错误页面
                	super.loadUrl("file:///android_asset/html/err.html", additionalHttpHeaders);
                }
        }
    }
    
    /**
     * 为"//"开头的url补全协议，强制https时将http替换为https
     * @param url 
     * @return 转换后的url
     */
    private String transferProtocol(String url){

    	if (url.regionMatches(true, 0, "//", 0, 2))
			if (mForceUseHttps) {
				url = "https:" + url;
			} else {
				url = "http:" + url;
			}
		else if (mForceUseHttps && url.regionMatches(true, 0, "http:", 0, 5))
			url = "https:" + url.substring(5);

    	return url;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Unlike loadUrl, POST targets are neither protocol-rewritten nor checked against the
        // whitelist.
        if (mAttached && url != null && !url.equals("") && getContext() != null) {
            super.postUrl(url, postData);
        }
    }

	public void setAttached(boolean b) {
		mAttached = b;
	}

	public boolean getAttached() {
		return mAttached;
	}

	@Override
	public void loadUrl(String url) {
		if (mAttached) {
			// Null headers send plain loads down the same rewrite and whitelist path.
			loadUrl(url, null);
		}
	}

	@Override
	public void reload() {
		if (mAttached) {
			// Reloads by loading the current URL again instead of calling super.reload, so the
			// rewrite and whitelist check run again.
			loadUrl(getUrl());
		}
	}

	@Override
	public String getOriginalUrl() {
		return mAttached ? super.getOriginalUrl() : "";
	}

	@Override
	public String getUrl() {
		return mAttached ? super.getUrl() : "";
	}

	@Override
	public boolean canGoBack() {
		return mAttached && super.canGoBack();
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return mAttached && super.canGoBackOrForward(steps);
	}

	@Override
	public boolean canGoForward() {
		return mAttached && super.canGoForward();
	}

	@Override
	public void goBack() {
		if (mAttached) {
			super.goBack();
		}
	}

	@Override
	public void goBackOrForward(int steps) {
		if (mAttached) {
			super.goBackOrForward(steps);
		}
	}

	@Override
	public void goForward() {
		if (mAttached) {
			super.goForward();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (mAttached) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void flingScroll(int vx, int vy) {
		if (mAttached) {
			super.flingScroll(vx, vy);
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		if (mAttached) {
			super.scrollBy(x, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (mAttached) {
			try {
				// On touch-down a scroll event with equal old and new positions goes to the
				// listener before any movement; the bottom check skips it because nothing changed.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					onScrollChanged(getScrollX(), getScrollY(), getScrollX(),
							getScrollY());
				}
				return super.onTouchEvent(motionEvent);
			} catch (Exception e) {
				// An exception from the framework's handler is caught and the event is reported as
				// not consumed.
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mAttached && super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mAttached && super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After detach, navigation, scrolling and key input are ignored until the view is attached
		// again.
		mAttached = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers and resumeTimers affect every WebView in the process, not only this one.
		pauseTimers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumeTimers();
		
		// Calls the page's global onActiveView if it has one; the script-side try/catch keeps
		// pages without it from raising an error.
		loadUrl("javascript:try{onActiveView()} catch(e){}");
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mAttached) {
			super.onScrollChanged(l, t, oldl, oldt);

			if(mScrollChangedInterface != null){
				mScrollChangedInterface.onScrollChanged(l, t, oldl, oldt);
			}

			if (l != oldl || t != oldt) {
				// Content height is scaled to view pixels before the comparison. Example: content
				// 1000 at scale 2.0 gives 2000; a view 800 tall scrolled to 1200 gives distance 0,
				// so onBottom fires.
				float webViewContentHeight = (float) Math.floor(getContentHeight() * getScale());
				float webViewCurrentHeight = getHeight() + getScrollY();
				float distance = webViewContentHeight - webViewCurrentHeight;

				// Fires on every real scroll change while within one pixel of the bottom, so the
				// page can receive onBottom several times.
				if (distance <= 1){
					loadUrl("javascript:try{onBottom()} catch(e){}");
				}
			}
		}
	}

	public void setOnScrollChangeListener(OnWebViewScrollListener scrollChangedInterface) {
		mScrollChangedInterface = scrollChangedInterface;
	}
}
