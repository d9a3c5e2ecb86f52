package com.jd.wxsq.app.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.jsapi.WQApi;
import com.jd.wxsq.app.utils.ConfigUtils;
import com.jd.wxsq.app.utils.LogUtils;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi")
public class ProgressWebView extends LinearLayout {
	
	/**
	 * Current WebView
	 */
	private JzWebView mWebView = null;
	
	/**
	 * Current URL's Title.
	 */
	private String mTitle = null;
	
	/**
	 * Parent PullToRefresh has bind to myself. Can be null.
	 */
	private IPullToRefresh mPullToRefresh = null;
	
	private OnProgressChanged mOnProgressChanged = null;
	
	/**
	 * <p> Interface definition. Get the progress change event on WebView.
	 * 
	 */
	public interface OnProgressChanged {
		
		/**
		 * <p>Invoke when progress changes.
		 * 
		 * @param view The view whose progress changed.
		 * @param progress Its loading progress (on a scale from 0-100)
		 */
		void onProgressChanged(WebView view, int progress);
	}
	
	
	/**
	 * Constructor. Create progress webview.
	 * 
	 * @param context
	 */
	public ProgressWebView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Constructor. Create progress webview.
	 * 
	 * @param context
	 * @param attrs
	 */
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Constructor. Create progress webview. 
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Initialize webview
	 */
	private void init() {
		mWebView = new JzWebView(SysApplication.currentActivity);
		LinearLayout ll = (LinearLayout) View.inflate(SysApplication.currentActivity, R.layout.layout_progress_webview, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lp);
		ll.addView(mWebView);

		ll.setLayoutParams(lp);
		this.addView(ll);
		setLayoutParams(lp);

		if (mWebView != null) {
            mWebView.setWebViewClient(new ProgressWebViewClient(this));
			mWebView.setWebChromeClient(new ProgressWebChromeClient());
			mWebView.requestFocus();
            
            // Set web view database and cache.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true); 
            webSettings.setDatabaseEnabled(true);
            String dir = SysApplication.currentActivity.getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dir);
            
            // Enable Web Console Debug in 4.4 and later, for debuggable builds only.
            if (Build.VERSION.SDK_INT >= 19) { 
            	mWebView.getSettings().setLoadsImagesAutomatically(true);
            	mWebView.setWebContentsDebuggingEnabled((SysApplication.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); 
            }
            
            // Append the app identifier and version to the UserAgent.
            if (mWebView != null) {
            	String defaultUserAgent = mWebView.getSettings().getUserAgentString();
            	String newUsetAgent = defaultUserAgent + " JZYC/" + SysApplication.currentActivity.getVersion();
            	LogUtils.d("ProgressWebView.init() UserAgent: " + newUsetAgent);
            	mWebView.getSettings().setUserAgentString(newUsetAgent);
            }
            
			// Set cookie.
            CookieSyncManager.createInstance(SysApplication.currentActivity);
            CookieManager cookieManager = CookieManager.getInstance();
    		cookieManager.setAcceptCookie(true);
    		cookieManager.setCookie("m.shop.example", "cid=4;Max-Age=3600;Domain=.shop.example;Path=/");
    		cookieManager.setCookie("m.shop.example", "clientid=" + SysApplication.getInstance().getClientid() + ";Max-Age=2592000;Domain=.shop.example;Path = /");
    		CookieSyncManager.getInstance().sync();
    		// end cookie
    		
    		// Add JS API.
    		mWebView.addJavascriptInterface(new WQApi(SysApplication.currentActivity, mWebView), "JSApi");
		}
	}
	
	
	/**
	 * Destroy this webview. Never use again!!
	 */
	public void destroy() {
		mWebView.destroy();
	}
	
	
	/**
	 * Setter
	 */
	public void setPullToRefresh(IPullToRefresh pullToRefresh) {
		mPullToRefresh  = pullToRefresh;
	}
	
	/**
	 * Getter
	 * 
	 * @return IPullToRefresh
	 */
	public IPullToRefresh getPullToRefresh() {
		return mPullToRefresh;
	}
	
	/**
	 * Getter
	 * 
	 * @return title of current URL.
	 */
	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * Setter
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * Reload WebView.
	 */
	public void reload() {
		if (mWebView != null) {
			String curUrl = mWebView.getUrl();
			
			// if currently reload page is failed page, then can GoBack() for Re-Access.
			// this is a special work-round.
			if (curUrl != null && curUrl.equals("file:///android_asset/html/err.html")) {
				mWebView.goBack();
			} else {
				mWebView.reload();
			}
		}
	}
	
	
	/**
	 * Load URL of WebView.
	 * 
	 * @param url will load.
	 */
	public void loadUrl(String url) {	
		if (url != null) {	
			if (!url.equals("") && (url.startsWith("http") || url.startsWith("https"))) {
				boolean acceptableUrl = ConfigUtils.checkWhiteUrl(url);
				if (acceptableUrl) {
					if (mWebView != null) {
						if (mWebView.getFailingUrl() != null) {
							mWebView.loadUrl(mWebView.getFailingUrl());	
							mWebView.setFailingUrl(null);
						} else {
							mWebView.loadUrl(url);
						}
					}
				} else {
					if (mWebView != null) {
						mWebView.loadUrl("file:///android_asset/html/err.html");
					}
				}
			} else if (!url.equals("")) {
				if (mWebView != null) {
					if (mWebView.getFailingUrl() != null) {
						mWebView.loadUrl(mWebView.getFailingUrl());
						mWebView.setFailingUrl(null);
					} else {
						mWebView.loadUrl(url);	
					}
				}
			} 
		}
	}
	
    @Override 
    public void scrollTo(int x, int y) {
    	lastY = mWebView.getScrollY();
    	ValueAnimator valueAnimator = ValueAnimator.ofInt(mWebView.getScrollY(), y);
    	valueAnimator.setInterpolator(new OvershootInterpolator());
    	valueAnimator.setDuration(500);
    	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int nowY = (Integer) valueAnimator.getAnimatedValue();
				mWebView.scrollBy(0, nowY - lastY);
				lastY = nowY;
			}
		});
    	valueAnimator.start();
    }
    
    int lastY = 0;
    
	/**
	 * Getter
	 * 
	 * @return Current WebView.
	 */
	public WebView getWebView() {
		return mWebView;
	}
	
	
	/**
	 * Getter
	 * 
	 * @return ProgressBar
	 */
	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.progressbar);
	}
	
	
	/**
	 * Getter
	 * 
	 * @return true if the WebView has back history item.
	 */
	public boolean canGoBack() {
		return (mWebView != null ? mWebView.canGoBack() : false);
	}
	
	
	/**
	 * Go back another URL, in WebView's history.
	 */
	public void goBack() {
		if (mWebView != null) {
			mWebView.goBack();
		}
	}
	
    public void setAppTitle(String url, String title) {
    	LogUtils.d("setAppTitle Url[" + url + "], title = " + title);
    	
    	// Strip the query part after '?', then take the last path directory as the title style.
		int posQuestionMark = url.indexOf("?");
		url = (posQuestionMark == -1 ? url : url.substring(0, posQuestionMark));
		
		int posB = url.lastIndexOf("/");
		int posA = url.lastIndexOf("/", posB - 1);
		if (posA != -1 && posB != -1 && posB > posA) {
			String styleStr = url.substring(posA + 1, posB);
			SysApplication.currentActivity.setTitleStyle(styleStr, title);
		}
    }


	/**
	 * <p> Class definition，parse the JS alert、confirm、console events.
	 * 
	 */
	class ProgressWebChromeClient extends WebChromeClient {
		
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			LogUtils.d("$$$$$$$$$Log + line:" + lineNumber + "\nmessage:" + message + "\n" + sourceID);
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
		 */
		@Override
		public synchronized boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result) {
			final NewAlertDialog confirm = new NewAlertDialog(SysApplication.currentActivity, 2, 2);
			confirm.setMessage(message);
			confirm.setYesButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					result.confirm();
					confirm.dismiss();
				}
			});
			confirm.setNoButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					result.cancel();
					confirm.dismiss();
				}
			});
			confirm.show();
			return true;
		}
		
            
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
		 */
		@Override
		public synchronized boolean onJsAlert(WebView view, String url,
				String message, final JsResult result) {
			final NewAlertDialog alert = new NewAlertDialog(SysApplication.currentActivity, 1, 0);
			alert.setMessage(message);
			alert.setCancelable(false);
			alert.setOkButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					result.cancel();
				}
			});
			alert.show();
			return true;
		}

		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			if (mOnProgressChanged != null) {
				mOnProgressChanged.onProgressChanged(view, newProgress);
			}
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d("Morgan", "onReceivedTitle, title = " + title);
			mTitle = title;
			setAppTitle(view.getUrl(), mTitle);
		}
	}
	
	
	/**
	 * Action when WebView progress changed.
	 * 
	 * @param listener when progress changed.
	 */
	public void setOnProgressChanged(OnProgressChanged listener) {
		mOnProgressChanged = listener;
	}
	

}
