/*
 * WebView subclass that makes navigation, scrolling and input depend on whether the view is
 * attached to a window, and sends every loadUrl through URL rewriting and a whitelist. The
 * mAttached flag starts true and follows onAttachedToWindow and onDetachedFromWindow. While it is
 * false, loads and gestures are dropped and getters return empty or false. loadUrl normalises the
 * scheme and loads the local error page in place of URLs that are not on the whitelist. It also
 * remembers the last good URL, so the next load made from the error page returns there. Scroll
 * changes go to an optional listener, and near the bottom of the content they call a page-side
 * onBottom function.
 */
package com.jd.wxsq.jzui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.squareup.okhttp.Request;

import java.util.Map;

public class JzWebView extends WebView {

	private boolean mAttached = true;

	public OnWebViewScrollListener mScrollChangedInterface;

	private String                 mPrevUrl;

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
		// Runs only on SDK 11 through 16. removeJavascriptInterface needs API 11, which matches
		// the TargetApi annotation on fixWebView.
		if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
			fixWebView(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected static void fixWebView(final WebView webView) {
		if (webView != null) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	@Override
	public void destroy() {
		removeAllViews();
		super.destroy();
	}

	/**
	 * 补全协议后加载url，不在白名单中的url加载错误页
	 */
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (!mAttached) {
			return;
		}

		if (null == url || url.equals("")) {
			return;
		}

		if (null == getContext()) {
			return;
		}
		if (url.regionMatches(true, 0, "//", 0, 2)) {
			if (Request.isHttps == 1) {
				url = "https:" + url;
			} else {
				url = "http:" + url;
			}
		} else if (Request.isHttps == 1
				&& url.regionMatches(true, 0, "http:", 0, 5)) {
			url = "https:" + url.substring(5);
		}
		// While the error page is showing and a good URL has been recorded, that URL is loaded
		// instead of the requested one. History is then cleared, so going back does not land on
		// the error page.
		String currentUrl = getUrl();
		if (null != currentUrl
				&& currentUrl.equals(JzwebviewConstants.URL_ERROR_PAGE)
				&& null != mPrevUrl) {
			super.loadUrl(mPrevUrl, additionalHttpHeaders);
			this.clearHistory();
		} else if (!PropertyInfoUtils.checkWhiteUrl(getContext(), url)
				&& !url.startsWith("javascript:")) {
			// Reached when checkWhiteUrl rejects the URL and it is not a javascript: call, because
			// script calls skip the whitelist.
			super.loadUrl(JzwebviewConstants.URL_ERROR_PAGE,
					additionalHttpHeaders);

		} else {
			// Only real page URLs become mPrevUrl. Script calls and the error page are left out,
			// so the fallback above points at a page.
			if (!url.startsWith("javascript:")
					&& !url.equals(JzwebviewConstants.URL_ERROR_PAGE)) {
				mPrevUrl = url;
			}
			super.loadUrl(url, additionalHttpHeaders);
		}
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		if (!mAttached) {
			return;
		}

		if (null == url || url.equals("")) {
			return;
		}

		if (null == getContext()) {
			return;
		}

		// Unlike loadUrl, posts skip both scheme rewriting and the whitelist.
		super.postUrl(url, postData);
	}

	public void setAttached(boolean attached) {
		mAttached = attached;
	}

	public boolean getAttached() {
		return mAttached;
	}

	@Override
	public void loadUrl(String url) {
		if (!mAttached) {
			return;
		}
		// Passing null headers sends single-argument loads through the overload above, so they get
		// the same rewriting and whitelist check.
		loadUrl(url, null);
	}

	@Override
	public void reload() {
		if (!mAttached) {
			return;
		}
		String url = getUrl();
		// A non-empty current URL is reloaded through loadUrl, so it is checked against the
		// whitelist again. Only an empty URL uses the plain reload.
		if (null == url || url.equals("")) {
			super.reload();
		} else {
			loadUrl(url);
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
		return mAttached ? super.canGoBack() : false;
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return mAttached ? super.canGoBackOrForward(steps) : false;
	}

	@Override
	public boolean canGoForward() {
		return mAttached ? super.canGoForward() : false;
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
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (mAttached) {
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Reports unchanged offsets on touch-down so the listener hears about each new
					// touch. Because old and new positions match, the bottom check is skipped.
					onScrollChanged(getScrollX(), getScrollY(), getScrollX(),
							getScrollY());
				}
				ret = super.onTouchEvent(event);
			} catch (Exception e) {
				// An exception during touch handling is printed and the event is reported as not
				// handled.
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mAttached ? super.onKeyDown(keyCode, event) : false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mAttached ? super.onKeyUp(keyCode, event) : false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	public void onPause() {
		super.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not just this
		// one. resumeTimers in onResume undoes it.
		pauseTimers();
	}

	public void onResume() {
		super.onResume();
		resumeTimers();
		// Calls the page's onActiveView inside try/catch, so pages without that function raise no
		// script error.
		loadUrl("javascript:try{onActiveView()} catch(e){}");
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mAttached) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (mScrollChangedInterface != null) {
				mScrollChangedInterface.onScrollChanged(l, t, oldl, oldt);
			}
			if (l != oldl || t != oldt) {
				// Bottom check: content height times scale, floored, minus the visible bottom
				// edge. Example: 1000 content px at scale 2.0 gives 2000; height 800 plus scrollY
				// 1200 also gives 2000, so the difference is 0 and onBottom runs. It runs on every
				// scroll step that stays within 1 px of the bottom.
				float webViewContentHeight = (float) Math.floor(getContentHeight() * getScale());
				float webViewCurrentHeight = getHeight() + getScrollY();
				float heightDiff = webViewContentHeight - webViewCurrentHeight;
				if (heightDiff <= 1.0f) {
					loadUrl("javascript:try{onBottom()} catch(e){}");
				}
			}
		}
	}

	/**
	 * 设置滑动监听
	 */
	public void setOnScrollChangeListener(OnWebViewScrollListener onScrollListener) {
		mScrollChangedInterface = onScrollListener;
	}
}
