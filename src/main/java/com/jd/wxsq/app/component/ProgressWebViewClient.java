/*
 * Drives a ProgressWebView's page lifecycle from WebView callbacks: the progress bar is shown when
 * a page starts and hidden when it finishes or fails, and a finished load ends any bound
 * pull-to-refresh. Both start and finish pass the URL and the WebView's current title to
 * setAppTitle. A failed load switches to the bundled error page and records the failing URL on the
 * JzWebView, and ProgressWebView.loadUrl retries that URL on its next call. Link clicks are routed
 * to app activities, and resource requests may be served from locally unpacked module files while
 * the OfflineState preference allows it.
 */
package com.jd.wxsq.app.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.jd.wxsq.app.MainActivity;
import com.jd.wxsq.app.SearchResultActivity;
import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.upgrade.ModuleManager;
import com.jd.wxsq.app.upgrade.Url;
import com.jd.wxsq.app.utils.ConfigUtils;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * <p>class definition, handles the page loading events and updates the progressbar.
 */
public class ProgressWebViewClient extends WebViewClient {
	
	/**
	 * Owning view, set once by the constructor; every callback reaches the progress bar,
	 * pull-to-refresh and WebView through it.
	 */
	protected ProgressWebView mProgressWebView;
	
	public ProgressWebViewClient(ProgressWebView progressWebView) {
		super();
		mProgressWebView = progressWebView;
	}

	/* (non-Javadoc)
	 * intercept WebView's Page Load Started event.
	 * 
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		Log.d("Morgan", "onPageStarted, url = " + url);
		
		ProgressBar progressBar = mProgressWebView.getProgressBar();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		mProgressWebView.setAppTitle(url, mProgressWebView.getWebView().getTitle());
	}

	/* (non-Javadoc)
	 * intercept WebView's Page Load Finished event.
	 * 
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d("Morgan", "onPageFinished, url = " + url);
		
		ProgressBar progressBar = mProgressWebView.getProgressBar();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		
		IPullToRefresh pullToRefresh = mProgressWebView.getPullToRefresh();
		if (pullToRefresh != null) {
			// Ends any pull-to-refresh in progress; the reference is null when setPullToRefresh
			// was never called.
			pullToRefresh.onRefreshComplete();
		}
		
		mProgressWebView.setAppTitle(url, mProgressWebView.getWebView().getTitle());
	}

	/* (non-Javadoc)
	 * intercept web page error event.
	 * 
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		// When this error page is current, ProgressWebView.reload goes back instead of reloading,
		// which returns to the failed entry.
		view.loadUrl("file:///android_asset/html/err.html");

		
		ProgressBar progressBar = mProgressWebView.getProgressBar();
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		
		// Record current failing URL, so a later load can retry it.
		if (view instanceof JzWebView) {
			((JzWebView) view).setFailingUrl(failingUrl);
		}
	}

	/* (non-Javadoc)
	 * intercept the jd links, to jump to proper activity.
	 * 
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Returning true stops the WebView from loading url itself. The branches are tried in
		// order, so while MainActivity is current, any link other than the brand page opens
		// SecondLevelActivity, even if it contains style13 or is off the whitelist.
		boolean ret = false;
		if (url.startsWith("jd://")) {			
			// MUST OPEN JD APP ACTIVITY ACTION.
			view.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					intent.setAction(Intent.ACTION_VIEW);
					view.getContext().startActivity(intent);
				}
			});
			ret = true;
		} else if ((!url.equals("http://m.shop.example/app/brand/style1/brand.shtml"))
				&& (SysApplication.currentActivity instanceof MainActivity)){
			Intent intent = new Intent(SysApplication.currentActivity, SecondLevelActivity.class);
			// CLEAR_TOP reuses an existing SecondLevelActivity in the task by closing the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(Intent.EXTRA_TEXT, url);
			SysApplication.currentActivity.startActivity(intent);
			ret = true;
		} else if (url.contains("style13")
				&& (SysApplication.currentActivity != null)) {
			String encodedKey = "";
			try {
				// Keeps the last key= query parameter, so ?a=1&key=red%20shoe gives the key "red
				// shoe" after decoding; with no key parameter the key is empty.
				URL urlParser = new URL(url);
				String allQueryString = urlParser.getQuery();
				if (allQueryString != null) {
					String[] queryParams = allQueryString.split("&");
					for (String queryParam : queryParams) {
						if (queryParam.startsWith("key=")) {
							encodedKey = queryParam.substring("key=".length());
						}
					}
				}
				String key = URLDecoder.decode(encodedKey,"UTF-8");
				Intent intent = new Intent(SysApplication.getInstance(),
						SearchResultActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("key", key);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				SysApplication.currentActivity.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// ret is true even when parsing failed and no activity started, so the WebView never
			// loads a style13 link itself.
			ret = true;
		} else if (url.startsWith("http") && !ConfigUtils.checkWhiteUrl(url)) {
			// A link to a host outside the whitelist gets the error page, as loadUrl gives it.
			view.loadUrl("file:///android_asset/html/err.html");
			ret = true;
		}
		
		return ret;
	}
    
	/* (non-Javadoc)
	 * intercept all WebView's URL. Serve locally cached module files when offline cache is enabled. 
	 */
	@Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Null makes the WebView fetch the resource itself, as WebViewClient's default
		// implementation does.
		WebResourceResponse webResourceResponse = null;
		// Placeholder URL for the current user's head image: serve the default asset.
		if (url.equals("http://current_user_head_image/")) {
			try {

				InputStream controlsis = SysApplication.currentActivity.getAssets().open("default_head_bg.jpg");
				webResourceResponse = new WebResourceResponse("image/jpeg", null, controlsis);
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			// The flag is stored as a string and defaults to "true", so caching stays on until
			// OfflineState holds something other than true (parseBoolean ignores case).
			boolean isCachePackageHTML = Boolean.parseBoolean(SysApplication.currentActivity.getSharedPreferences("OfflineState", 0).getString("OfflineState", "true"));
			if (isCachePackageHTML) {
				// Drop the query part of the URL before the cache lookup.
				String schemaUriTrimSession = null;
				int posQuestionMark = url.indexOf("?");
				schemaUriTrimSession = (posQuestionMark == -1) ? url : url.substring(0, posQuestionMark); 
				LogUtils.d("WebView Cache urlNoParam[" + schemaUriTrimSession + "]");
				
				StringBuffer htmlPath = new StringBuffer();
				// On a hit, htmlPath receives the file's path relative to the module root, and the
				// returned entry supplies the MIME type and encoding; null means no match.
				Url fetchedUrl = ModuleManager.getUrl(schemaUriTrimSession, htmlPath);
				if(fetchedUrl != null) {
					try {

						File fileModule = new File(FileUtil.getModuleRoot(), htmlPath.toString());
						InputStream controlsis = new FileInputStream(fileModule);
						webResourceResponse = new WebResourceResponse(fetchedUrl.getMime(), fetchedUrl.getEncoding(), controlsis);

						LogUtils.d("WebView Cache HIT Url[" + url + "] Uri[" + fetchedUrl.getUri() + "]");
					} catch (Exception e) {
						// A missing or unreadable module file falls back to a normal network load.
						LogUtils.d("WebView Cache getAssets() failed. Url[" + url + "] Uri["	+ fetchedUrl.getUri() + "] ErrMsg[" + e.getMessage() + "]");
						webResourceResponse = super.shouldInterceptRequest(view, url);
					}
				} else {
					LogUtils.d("WebView Cache NOT HIT!!! Url[" + url + "]");				
					webResourceResponse = super.shouldInterceptRequest(view, url);
				}
			} else {
				webResourceResponse = super.shouldInterceptRequest(view, url);
			}
		}
		
		return webResourceResponse;
    }
	
}
