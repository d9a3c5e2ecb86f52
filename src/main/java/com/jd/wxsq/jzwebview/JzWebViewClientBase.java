/*
 * WebViewClient that links page loading to a SwipeRefreshWebView's header and refresh state,
 * decides which navigations the app takes over, and serves some requests from local files. When a
 * page starts, its URL path chooses a header style; when it finishes, refreshing stops and the
 * title is passed on; on an error the style resets and a bundled error page is written into the
 * view. A navigation goes first to the registered UrlFilters in order, then to custom-scheme
 * handling, then to the whitelist check. While the OfflineStateBoolean preference is on (default
 * true), request interception answers some URLs from assets or from module files found through
 * ModuleManager.
 */
package com.jd.wxsq.jzwebview;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.ModuleManager;
import com.jd.wxsq.jzupgrade.Url;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class JzWebViewClientBase extends WebViewClient {

	/**
	 * Checked in registration order; the first filter that returns true ends the check.
	 */
	private ArrayList<UrlFilter> mUrlFilters;
    private Context mContext;
	/**
	 * May be null; each use checks for that first.
	 */
	private SwipeRefreshWebView mSwipeRefreshWebView;

	public JzWebViewClientBase(Context context, SwipeRefreshWebView refreshWebView) {
		mContext = context;
		mSwipeRefreshWebView = refreshWebView;
		mUrlFilters = new ArrayList<UrlFilter>();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		detectPageHeaderStyle(url);
	}

	private void detectPageHeaderStyle(String urlString) {
		try {
			URL url = new URL(urlString);
			String path = url.getPath();
			if(path != null) {
				// Example: "/m/style3/index.html" splits into "", "m", "style3" and "index.html";
				// "style3" matches and is passed on. A path with no such segment gives "style2".
				String segments[] = path.split("/");
				boolean match = false;
				for (String segment : segments) {
					// matches needs the whole segment to fit, so "style3a" does not count; only
					// the first matching segment is used.
					if (segment.matches("style\\d+") && mSwipeRefreshWebView != null) {
						match = true;
						OnHeaderChangeListener onHeaderChangeListener = mSwipeRefreshWebView.getOnHeaderChangeListener();

						if (onHeaderChangeListener != null)
						{
							onHeaderChangeListener.onStyleChange(segment);
						}
						break;
					}
				}
				if (!match && mSwipeRefreshWebView != null)
				{
					OnHeaderChangeListener onHeaderChangeListener = mSwipeRefreshWebView.getOnHeaderChangeListener();
					if (onHeaderChangeListener != null)
					{
						onHeaderChangeListener.onStyleChange("style2");
					}
				}
			}
		} catch (MalformedURLException e) {
			// A URL that java.net.URL rejects leaves the header style as it was.
			e.printStackTrace();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		for (UrlFilter filter : mUrlFilters) {
			if (filter.action(mContext, mSwipeRefreshWebView, url)) {
				// A filter that handles the URL stops every later check, including the whitelist.
				return true;
			}
		}

		result = handleCustomScheme(view, url);
		if (result) {
			return result;
		}
		// A link to a host outside the whitelist gets the error page, as JzWebView.loadUrl gives it.
		if (url.startsWith("http") && !PropertyInfoUtils.checkWhiteUrl(mContext, url)) {
			view.loadUrl(JzwebviewConstants.URL_ERROR_PAGE);
			return true;
		}

		result = super.shouldOverrideUrlLoading(view, url);
		return result;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mSwipeRefreshWebView != null) {
			mSwipeRefreshWebView.setRefreshing(false);
			OnHeaderChangeListener headerChangeListener = mSwipeRefreshWebView.getOnHeaderChangeListener();

			if (headerChangeListener != null) {
				headerChangeListener.onTitleChange(view.getTitle());
			}
		}
	}

	private boolean handleCustomScheme(final WebView view, final String url) {
		boolean valid = false;
		if (url.startsWith("jd://")) {
			valid = true;
			// The activity is started from a posted Runnable, so the launch happens after this
			// callback returns.
			view.post(new Runnable() {

				public void run() {
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity
					// and removes the activities above it instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					view.getContext().startActivity(intent);

				}

			});

		} else if(url.startsWith("com.jd.jzyc://")){
			valid = true;
			view.post(new Runnable() {

				public void run() {
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					view.getContext().startActivity(intent);
				}

			});
		}

		return valid;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse ret;
		// Because of this check, even the head-image asset is served only while the preference is
		// on.
		boolean bH5cache = SharedPreferenceUtils.getBoolean(view.getContext(), "OfflineStateBoolean", true);
		if (bH5cache) {
			ret = getOfflineResponse(view, url);
			if (ret != null) {
				return ret;
			}
		}

		ret = super.shouldInterceptRequest(view, url);

		return ret;
	}

	private WebResourceResponse getOfflineResponse(WebView view, String url) {
		
		if (url == null) {
			return null;
		} else if (url.equals("http://current_user_head_image/")) {
			WebResourceResponse ret = null;
			try {
				AssetManager am = view.getContext().getAssets();
				InputStream is=  am.open("default_head_bg.jpg");
				ret = new WebResourceResponse("image/jpeg", null, is);
			} catch (IOException e) {
				LogUtils.e(e);
			}

			return ret;
		} 
		
        boolean bH5cache = SharedPreferenceUtils.getBoolean(view.getContext(), "OfflineStateBoolean", true);
		if (!bH5cache) {
			return null;
		}
			
		int pos = url.indexOf("?");
		// The query string is dropped before lookup, so "a.js?v=2" and "a.js" map to the same
		// local file.
		String key = pos == -1 ? url : url.substring(0, pos);
		
		StringBuffer path = new StringBuffer();
		// path is filled by the call and then read as a location under FileUtil.getModuleRoot().
		Url moduleUrl = ModuleManager.getUrl(key, path);
		if (moduleUrl != null) {
			WebResourceResponse ret = null;
			try {
				File file = new File(FileUtil.getModuleRoot(), path.toString());
		         InputStream is = new FileInputStream(file);

				// MIME type and encoding come from the module's Url entry, not from the file
				// itself.
				ret = new WebResourceResponse(moduleUrl.getMime(), moduleUrl.getEncoding(), is);
			
				return ret;
			} catch (Exception e) {
				// A missing or unreadable file leaves ret null, so the request goes to the
				// network.
				LogUtils.e(e);
				return ret;
			} 
		}
		else {		
			return null;
		}
	}

	public void registerFilter(UrlFilter filter) {
		mUrlFilters.add(filter);
	}

	public ArrayList<UrlFilter> getUrlFilters() {
		return mUrlFilters;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
     	super.onReceivedError(view, errorCode, description, failingUrl);
		if (mSwipeRefreshWebView != null && mSwipeRefreshWebView.getOnHeaderChangeListener() != null)
		{
			// Any load error puts the header back to the default style2.
			mSwipeRefreshWebView.getOnHeaderChangeListener().onStyleChange("style2");
		}
     	BufferedReader errorPageReader = null;
         
         try {
        	 errorPageReader = new BufferedReader(new InputStreamReader(view.getContext().getAssets().open("html/err2.html")));
        	 String line = "";
        	 String newHtmlStr = "";
        	 // Lines are joined with no separators and placed inside a double-quoted JavaScript
        	 // string, so the asset must contain no unescaped double quotes and must not depend on
        	 // line breaks.
        	 while(null != (line = errorPageReader.readLine())) 
        		 newHtmlStr += line;
        	 view.loadUrl("javascript:document.write(\"" + newHtmlStr + "\");"); 
        	 // document.close ends the stream opened by document.write so the page finishes
        	 // rendering.
        	 view.loadUrl("javascript:document.close();");
         } catch (Throwable c) {
        	 c.getMessage();
         } finally {
             if (null != errorPageReader) {    
            	 try {
					errorPageReader.close();
				} catch (Throwable c) {
					c.getMessage();
				}                  
             }
         }     
	}	
}
