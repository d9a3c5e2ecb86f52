/*
 * Sends HTTP requests through one shared OkHttp client, created lazily under a lock, and turns the
 * replies into files, strings, HEAD responses or JSON for callers. Activity-bound requests copy
 * WebView cookies and a stored User-Agent onto the request, then post each listener call to the UI
 * thread, skipping it once the Activity is finishing. JSON replies are checked for several
 * return-code fields; certain codes open the login screen instead of reaching the listener, and
 * other replies may be cached through JsonCache. Downloads to a local path share the same lock
 * with a map that stops the same URL being fetched twice at once.
 */
package com.jd.wxsq.frameworks.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

	/**
	 * Guards both the lazy creation of mClient and every read or write of mDownloadQueue, so the
	 * two never race with each other across threads.
	 */
	private static final Object mLock = new Object();
	private static OkHttpClient mClient = null;
	
	/**
	 * Maps each in-flight download URL to its request data; an entry lives from downloadFile until
	 * that download's success or failure callback has run.
	 */
	static Map<String, RequestBean> mDownloadQueue = new HashMap<String, RequestBean>();
	
	
	/**
	 * Every request in this class goes through this one client, so the timeouts set here apply to
	 * all of them; the lock makes the first call create it exactly once even if several threads
	 * call at the same time.
	 */
	public static OkHttpClient getClient() {
		synchronized (mLock) {
	        if(mClient == null) {
	            mClient = new OkHttpClient();
	            // Connect and write are limited to 10 seconds and reads to 30, so a stalled
	            // download fails after 30 seconds without data rather than hanging.
	            mClient.setConnectTimeout(10, TimeUnit.SECONDS);
	            mClient.setWriteTimeout(10, TimeUnit.SECONDS);
	            mClient.setReadTimeout(30, TimeUnit.SECONDS);
	        }
	        return mClient;
		}
    }
	
	
	/**
	 * Blocks the calling thread until the reply arrives, so it must not run on the UI thread; on
	 * success the caller receives the open response and must close its body.
	 */
	public static Response getUrlFromHttpBySync(Context context, String Url) throws Exception {
		Request request = new Request.Builder()
				.url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK)
				.get()
				.build();
		Response response = OkHttpUtil.getClient().newCall(request).execute();
		// A non-2xx reply closes its body here before throwing, so the caller only ever gets a
		// successful, still-open response.
		if (!response.isSuccessful()){
			response.body().close();
            throw new IOException("Unexpected code " + response);
		}
		
		return response;
		
	}
	
	/**
	 * FORCE_NETWORK skips any response cache, so every call goes to the server; the callback runs
	 * on OkHttp's background thread.
	 */
	public static void getUrlFromHttpByAsyn(String Url, Callback responseCallback) {
		Request request = new Request.Builder()
				.url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK)
				.get()
				.build();
		OkHttpUtil.getClient().newCall(request).enqueue(responseCallback);
	}
	
	/**
	 * Same as the plain variant but adds a Referer header taken from refer.
	 */
	public static void getUrlFromHttpByAsyn(String Url, String refer, Callback responseCallback) {
		Request request = new Request.Builder()
				.addHeader("Referer", refer)
				.url(Url)
				.cacheControl(CacheControl.FORCE_NETWORK)
				.get()
				.build();
		OkHttpUtil.getClient().newCall(request).enqueue(responseCallback);
	}
	
	/**
	 * Lets a caller send a request built elsewhere with its own headers and body.
	 */
	public static void getUrlFromHttpByAsyn(Request request, Callback responseCallback) {
		OkHttpUtil.getClient().newCall(request).enqueue(responseCallback);
	}
	
	/**
	 * Behaves the same as getUrlFromHttpByAsyn(Request, Callback) and only queues the call.
	 */
	public static void postFormToUrlByAsyc(Request request, Callback responseCallback) throws Exception {
		OkHttpUtil.getClient().newCall(request).enqueue(responseCallback);
		
	}
    
    /**
     * Returns every segment before the last, each with a trailing slash: "/sdcard/a/b.png" gives
     * "/sdcard/a/", and "b.png" with no slash gives "".
     */
    private static String getDownloadDirs(String filePath) {
    	StringBuilder path = new StringBuilder();
		// String.split drops trailing empty strings, so "a/b/" splits into ["a","b"] and yields
		// "a/", not "a/b/".
		String[] segments = filePath.split("\\/");
		for (int i = 0; i < segments.length-1; i++) {
			path.append(segments[i]);
			path.append("/");
		}
		
		return path.toString();
    }
    
    /**
     * Keeps what a queued download needs when its reply arrives, including the parent directory
     * worked out once from localePath.
     */
    static class RequestBean {
	    private String url;
	    private String localePath;
	    private String downloadDirsPath;
	    private int position = -1;
	    private Object params;
	    
	    /**
	     * localePath must not be null, because getDownloadDirs splits it at once.
	     */
	    RequestBean(String url, String localePath, int position) {
	    	this.url = url;
	    	this.localePath = localePath;
	    	this.position = position;
	    	this.params = null;
	    	this.downloadDirsPath = getDownloadDirs(this.localePath);
		}
	    
	    RequestBean(String url, String localePath, int position, Object params) {
	    	this.url = url;
	    	this.localePath = localePath;
	    	this.position = position;
	    	this.params = params;
	    	this.downloadDirsPath = getDownloadDirs(this.localePath);
		}
		
	    public Object getParams() {
			return params;
		}

		public void setParams(Object params) {
			this.params = params;
		}

		public String getUrl() {
			return url;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
		
		public String getLocalePath() {
			return localePath;
		}
		
		public void setLocalePath(String localePath) {
			this.localePath = localePath;
		}
		
		public String getDownloadDirsPath() {
			return downloadDirsPath;
		}
		
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	    
	}
    
    /**
     * Downloads Url to localePath on a background thread and reports the result through callBack
     * along with position and params.
     */
    public static void downloadFile(String Url, String localePath, int position, Object params, DownloadCallBack callBack){
    	synchronized (mLock) {
    		// A second request for a URL that is still in flight returns silently, and its
    		// callBack is never called.
    		if(mDownloadQueue.containsKey(Url)){
				return;
			}
    		mDownloadQueue.put(Url, new RequestBean(Url, localePath, position, params));
		}
    	
    	// The anonymous callback captures Url and callBack, so the queue entry is found by the
    	// exact string that was stored.
    	OkHttpUtil.getUrlFromHttpByAsyn(Url, new Callback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				// With no request the lookup uses "", finds no entry, and the callback then gets
				// null params.
				String urlString = request == null ? "" : request.urlString();
				RequestBean bean;
				synchronized (mLock) {
	    			bean = mDownloadQueue.remove(urlString);
				}
				if(null!=callBack){
        			callBack.downloadFailed(urlString, bean == null ? null : bean.getParams(), e);
        		}
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				String urlString = Url;
				try{
					// A non-2xx reply is thrown here so it runs the same removal and failure path
					// as a write error.
					if (!response.isSuccessful()) {
						throw new IOException("Unexpected code " + response);
					}
					RequestBean bean;
					synchronized (mLock) {
						bean = mDownloadQueue.get(urlString);
					}
					// The bean is found by the URL that was queued.
					File dirs = new File(bean.getDownloadDirsPath());
					// Creates any missing parent folders before the FileOutputStream opens, which
					// would fail otherwise.
					if(!dirs.exists()){
						dirs.mkdirs();
					}
					File file = new File(bean.getLocalePath());
					FileOutputStream fo = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[4*1024];
						int byteRead = 0;
						// Copies the body 4 KB at a time until read returns -1, so large files
						// never sit fully in memory.
						while( (byteRead = response.body().byteStream().read(buffer)) != -1 ){
							fo.write(buffer, 0, byteRead);
						}
						response.body().byteStream().close();
					} finally {
						fo.close();
					}
					// The success callback runs while the URL is still in the queue, so a
					// downloadFile call for the same URL made inside it is ignored.
					if(null!=callBack){
	        			callBack.downloadSuccess(urlString, bean.getLocalePath(), bean.getPosition(), bean.getParams());
	        		}
					// Removing the entry only after a successful write lets the same URL be
					// downloaded again later.
					synchronized (mLock) {
						mDownloadQueue.remove(urlString);
					}
				}catch(Exception e){
					// The entry is removed by the queued URL, and the callback gets that URL and
					// its params.
					RequestBean bean;
					synchronized (mLock) {
						bean = mDownloadQueue.remove(urlString);
					}
					if(null!=callBack){
						// Any non-IO exception is wrapped, so downloadFailed always receives an
						// IOException.
						callBack.downloadFailed(urlString, bean == null ? null : bean.getParams(), e instanceof IOException ? (IOException) e : new IOException(e));
					}
				}finally{
					// Closing the body in finally frees the connection whether the write succeeded
					// or failed.
					response.body().close();
				}
			}
		});
	}
    
    /**
     * Both methods run on OkHttp's background thread, not the UI thread.
     */
    public interface DownloadCallBack {
    	public void downloadSuccess(String url, String localePath, int position, Object params);
    	public void downloadFailed(String url, Object params, IOException e);
    }
    
    
    /**
     * Called on the UI thread by JsonCallback.
     */
    public interface GetJsonListener {
    	public void onSuccess(JSONObject json);
    	public void onFailure();
    }
    
    /**
     * Turns a JSON reply into a UI-thread listener call, sends login-expired replies to the login
     * screen, and caches good replies under mUrl when it is set.
     */
    private static class JsonCallback implements Callback {
		
    	private class OnResponseRunnable implements Runnable {
    		
    		private JSONObject mJson;
    		
    		/**
    		 * A null JSON is replaced with an empty object, so the listener never receives null.
    		 */
    		public OnResponseRunnable(JSONObject json) {
    			mJson = json;
    			if (mJson == null) {
    				try {
    					mJson = new JSONObject("{}");
					} catch (Exception e) {
					}
    			}
			}
			
			@Override
			public void run() {
				// onSuccess runs before any caching, so the listener sees the data even when it is
				// not saved.
				try {
					mListener.onSuccess(mJson);
					// Caches only when result reads as 0; org.json's getInt also accepts "0" as a
					// string. Any other value skips caching without an exception.
					int result = mJson.getInt("result");
					if (mUrl != null && result == 0) {
						JsonCache.setString(mActivity, mUrl, mJson.toString());
					}
				} catch (Exception e) {
					// Reached when result is missing or not numeric, or when onSuccess throws: the
					// reply is then cached only if it has a "data" field.
					try {
						mJson.get("data");
						if (mUrl != null) {
							JsonCache.setString(mActivity, mUrl, mJson.toString());
						}
					} catch (JSONException e1) {
					}
				}
			}
    	}
    	
    	private class OnFailureRunnable implements Runnable {
			
			@Override
			public void run() {
				mListener.onFailure();
			}
    	}

		private Activity mActivity;
		private GetJsonListener mListener;
    	private String mUrl;
    	
    	public JsonCallback(Activity activity, GetJsonListener listener, String url) {
    		mActivity = activity;
    		mListener = listener;
    		mUrl = url;
		}
    	public JsonCallback(Activity activity, GetJsonListener listener) {
    		mActivity = activity;
    		mListener = listener;
		}
		
		/**
		 * The fixed set of codes that count as a logged-out session in any of the return-code
		 * fields below.
		 */
		boolean isUnlogin(int retCode){
			return retCode == 13 || retCode == 5200 || retCode == 120001 || retCode == 9999;
		}
		
		@Override
		public void onFailure(Request request, IOException e) {
			
			// mActivity is dereferenced here, so every constructor caller must pass a non-null
			// Activity.
			if (mListener == null || mActivity.isFinishing()) {
				return ;
			}
			
			mActivity.runOnUiThread(new OnFailureRunnable());
			
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// The whole body is read on OkHttp's background thread before any UI work is posted.
			String resp = response.body().string();
			JSONObject json;
			try {
				
				json = ConvertUtil.toJson(resp);
				// The fields are tried in the order retCode, retcode, errCode, errcode, iRet. A
				// field that is present but holds another code falls through to the next check,
				// and if any check matches, the listener gets no call at all.
				if(json != null && json.has("retCode") && isUnlogin(ConvertUtil.toInt(json.getString("retCode"))) == true ){
					//登录过期 去重新登陆
					Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
					mActivity.startActivity(intent);
				}else
				if(json != null && json.has("retcode") && isUnlogin(ConvertUtil.toInt(json.getString("retcode"))) == true){
					//登录过期 去重新登陆
					Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
					mActivity.startActivity(intent);
				}else
				if(json != null && json.has("errCode") && isUnlogin(ConvertUtil.toInt(json.getString("errCode"))) == true){
					//登录过期 去重新登陆
					Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
					mActivity.startActivity(intent);
				}else
				if(json != null && json.has("errcode") && isUnlogin(ConvertUtil.toInt(json.getString("errcode"))) == true){
					//登录过期 去重新登陆
					Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
					mActivity.startActivity(intent);
				}else
				if(json != null && json.has("iRet") && isUnlogin(ConvertUtil.toInt(json.getString("iRet"))) == true){
					//登录过期 去重新登陆
					Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
					mActivity.startActivity(intent);
				}else
				 {
				
					// Hops to the UI thread because listeners may touch views; a finishing
					// Activity gets nothing.
					if (mListener != null && !mActivity.isFinishing()) {
						mActivity.runOnUiThread(new OnResponseRunnable(json));
					}
					response.body().close();
				}
			} catch (Exception e) {
				// Any parse or lookup error is turned into a UI-thread onFailure through the same
				// checks as a network failure.
				onFailure(null, null);
			}
		}
    }

    
    public interface GetStringListener {
    	public void onSuccess(String resp);
    	public void onFailure();
    }
    
    public interface GetHeadStringListener {
    	public void onSuccess(Response response);
    	public void onFailure();
    }
    
    /**
     * Reads the body as a string off the UI thread, then hands it to the listener on the UI
     * thread.
     */
    private static class StringCallback implements Callback {
		
    	private class OnResponseRunnable implements Runnable {
    		
    		private String mResp;
    		
    		public OnResponseRunnable(String resp) {
    			mResp = resp;
			}
			
			@Override
			public void run() {
				mListener.onSuccess(mResp);
			}
    	}
    	
    	private class OnFailureRunnable implements Runnable {
			
			@Override
			public void run() {
				mListener.onFailure();
			}
    	}

		private Activity mActivity;
		private GetStringListener mListener;
    	private String mUrl;
    	
    	public StringCallback(Activity activity, GetStringListener listener, String url) {
    		mActivity = activity;
    		mListener = listener;
    		mUrl = url;
		}
		
		@Override
		public void onFailure(Request request, IOException e) {
			
			if (mListener == null || mActivity.isFinishing()) {
				return ;
			}
			
			mActivity.runOnUiThread(new OnFailureRunnable());
			
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// Reading the whole body with string() also releases the connection, so no separate
			// close is needed here.
			String resp = response.body().string();
			try {
				if (mListener != null && !mActivity.isFinishing()) {
					mActivity.runOnUiThread(new OnResponseRunnable(resp));
				}
			} catch (Exception e) {
				onFailure(null, null);
			}
		}
    }
    
    /**
     * Passes the Response object itself to the listener on the UI thread, meant for HEAD requests
     * whose headers are the useful part.
     */
    private static class HeadStringCallback implements Callback {
		
    	private class OnResponseRunnable implements Runnable {
    		
    		Response mResp;
    		
    		public OnResponseRunnable(Response resp) {
    			mResp = resp;
			}
			
			@Override
			public void run() {
				mListener.onSuccess(mResp);
			}
    	}
    	
    	private class OnFailureRunnable implements Runnable {
			
			@Override
			public void run() {
				mListener.onFailure();
			}
    	}

		private Activity mActivity;
		private GetHeadStringListener mListener;
    	private String mUrl;
    	
    	public HeadStringCallback(Activity activity, GetHeadStringListener listener, String url) {
    		mActivity = activity;
    		mListener = listener;
    		mUrl = url;
		}
		
		@Override
		public void onFailure(Request request, IOException e) {
			
			if (mListener == null || mActivity.isFinishing()) {
				return ;
			}
			
			mActivity.runOnUiThread(new OnFailureRunnable());
			
		}

		@Override
		public void onResponse(Response response) throws IOException {
			try {
				if (mListener != null && !mActivity.isFinishing()) {
					// The response is not closed here, so the listener receives it as is.
					mActivity.runOnUiThread(new OnResponseRunnable(response));
				}
			} catch (Exception e) {
				onFailure(null, null);
			}
		}
    }
    
    /**
     * Builds a Cookie header value from the WebView cookie store for the scheme and host of url,
     * or returns "" on any error.
     */
    public static String getCookies(Context context, String url) {
    	String cookies = "";
    	try {
	    	Pattern p = Pattern.compile("^.*//[^/\\s]+/");
	    	Matcher m = p.matcher(url);
	    	String simpleUrl = url;
	    	if (m.find()) {
	    		simpleUrl = m.group();
	    	}
	    	// The sync manager is created from the application context before CookieManager is
	    	// read.
	    	CookieSyncManager.createInstance(context.getApplicationContext());
	    	CookieManager cookieManager = CookieManager.getInstance(); 
	    	String cookieHeader = cookieManager.getCookie(simpleUrl);
	    	if (cookieHeader != null) {
	    		// Pairs are split on ";" only, so any space after the separator stays at the start
	    		// of the next key.
	    		String[] cookiePairs = cookieHeader.split(";");
	    		for (String s : cookiePairs) {
	    			try {
	    				String cksKey = s.split("=")[0];
	    				// A pair without "=" is kept as "key=;", so the name is still sent with an
	    				// empty value.
	    				if (s.split("=").length >= 2) {
		    				String cksValue = s.split("=")[1];
		    				final int length = cksValue.length(); 
		    				for (int i = 0; i < length; i++) {
		    					char c = cksValue.charAt(i);
		    					// If any character is a control character or at or above 0x7F, the
		    					// whole value is URL-encoded as UTF-8, because such bytes are not
		    					// allowed in a header.
		    					if (c <= '\u001f' || c >= '\u007f') {
		    						cksValue = URLEncoder.encode(cksValue, "UTF-8");
		    						break;
		    					}
		    				}
		    				cookies += cksKey + "=" + cksValue + ";";
	    				} else {
	    					cookies += cksKey + "=;";
	    				}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
    	} catch (Throwable t) {
    		// Any failure, including in CookieManager, gives an empty header rather than a
    		// half-built one.
    		t.printStackTrace();
    		cookies = "";
    	}
    	
    	return cookies;
    }
    
    /**
     * A malformed url throws in the URL constructor, and onFailure is then called directly on the
     * caller's thread instead of being posted.
     */
    public static void getString(Activity activity, String url, GetStringListener listener) {
    	try {
	    	URL tmp = new URL(url);
	    	// The host is passed to ResolveDnsAsyncTask before the request is built; the return
	    	// value is not used here.
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
	        getClient().newCall(req).enqueue(new StringCallback(activity, listener, url));
    	} catch (Exception e) {
    		// This direct onFailure skips the isFinishing check that the callbacks apply.
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    /**
     * Same as getString(Activity, String, GetStringListener) but also sends refer as the Referer
     * header.
     */
    public static void getString(Activity activity, String url, String refer, GetStringListener listener) {
    	try {
	    	URL tmp = new URL(url);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(url).addHeader("Referer", refer).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
	        getClient().newCall(req).enqueue(new StringCallback(activity, listener, url));
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    /**
     * Sends a HEAD request so only the status and headers come back; the listener gets the raw
     * Response.
     */
    public static void getHeadString(Activity activity, String url, GetHeadStringListener listener) {
    	try {
	    	URL tmp = new URL(url);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        // User-Agent comes from shared preferences with "" as default, so a missing entry
	        // sends an empty header.
	        Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).cacheControl(CacheControl.FORCE_NETWORK).head().build();
	        getClient().newCall(req).enqueue(new HeadStringCallback(activity, listener, url));
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    /**
     * Requests reqUrl but caches the JSON under saveUrl, so one cache key can serve a differently
     * shaped request URL; a null saveUrl turns caching off.
     */
    public static void get(Activity activity, String reqUrl, GetJsonListener listener, String saveUrl) {
    	try {
	    	URL tmp = new URL(reqUrl);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(reqUrl).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(activity, reqUrl)).addHeader("User-Agent", userAgent).get().build();
	        getClient().newCall(req).enqueue(new JsonCallback(activity, listener, saveUrl));
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    /**
     * Defaults isSave to true, so replies are cached under url itself.
     */
    public static void get(Activity activity, String url, String refer, GetJsonListener listener) {
    	get(activity, url, refer, listener, true);
    }
    
    /**
     * Defaults isSave to true.
     */
    public static void get(Activity activity, String url, GetJsonListener listener) {
    	get(activity, url, listener, true);
    }
    
    /**
     * isSave picks the JsonCallback constructor: without a URL, mUrl stays null and nothing is
     * cached.
     */
    public static void get(Activity activity, String url, String refer, GetJsonListener listener, boolean isSave) {
    	try {
	    	URL tmp = new URL(url);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(url).addHeader("Referer", refer).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
	        // Both branches send the same request; only the cache key differs.
	        if (isSave) {
	        	getClient().newCall(req).enqueue(new JsonCallback(activity, listener, url));
	        } else {
	        	getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
	        }
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    public static void get(Activity activity, String url, GetJsonListener listener, boolean isSave) {
    	try {
	    	URL tmp = new URL(url);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
	        if (isSave) {
	        	getClient().newCall(req).enqueue(new JsonCallback(activity, listener, url));
	        } else {
	        	getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
	        }
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }
    
    /**
     * POST replies are never cached, since JsonCallback is built without a URL.
     */
    public static void post(Activity activity, String url, RequestBody body, GetJsonListener listener) {
    	try {
	    	URL tmp = new URL(url);
	    	ResolveDnsAsyncTask.getInstance(activity).getProxy(tmp.getHost());
	        String userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
	        Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", userAgent).post(body).build();
	        // The body is sent as given, with no Referer header.
	        getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
    	} catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure();
    		}
    	}
    }

    /**
     * Fire-and-forget form POST: it skips the DNS step, ignores failures, and only closes the
     * reply.
     */
    public static void post(Context context, String url, String content){
        try{
            String userAgent = SharedPreferenceUtils.getString(context, "User-Agent", "");
            Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(context, url)).addHeader("User-Agent", userAgent).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),content)).build();
            postFormToUrlByAsyc(req,new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Closing the unread body releases the connection back to the client's pool.
                    response.body().close();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * download file
     * @param context
     * @param url
     * @param path save path
     */
    public static void downloadFile(Context context, String url, String path, DownloadListener listener, boolean addCookie) {
    	// Unlike downloadFile(String, ...), this one does not check for repeats, so the same URL
    	// can be fetched twice at once.
    	try {
	        String userAgent = SharedPreferenceUtils.getString(context, "User-Agent", "");
	        // With addCookie false, a Cookie header is still added but with an empty value.
	        Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", addCookie ? getCookies(context, url) : "").addHeader("User-Agent", userAgent).get().build();
	        getClient().newCall(req).enqueue(new DownloadFileCallback(context, url, path, listener));
    	}catch (Exception e) {
    		if (listener != null) {
    			listener.onFailure(url);
    		}
    	}
    	
    }
    
    public static interface DownloadListener {
    	public void onSuccess(String url, String path, long size);
    	public void onFailure(String url);
    }
    
    /**
     * Writes a response body to mPath and reports the outcome to a DownloadListener on OkHttp's
     * background thread.
     */
    private static class DownloadFileCallback implements Callback {
    	
    	private Context mContext;
		private String mUrl;
		private String mPath;
		private DownloadListener mListener;
		
		public DownloadFileCallback(Context context, String url, String path, DownloadListener listener) {
			mContext = context;
			mUrl = url;
			mPath = path;
			mListener = listener;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			if (mListener != null) {
				// A network failure reports the request's URL string, while an error after the
				// reply arrives reports "" because it reaches here with a null request.
				mListener.onFailure(request == null ? "" : request.urlString());
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			try {
				// A non-2xx reply reports failure with the original url and returns; the finally
				// block still closes the body.
				if (!response.isSuccessful()) {
					if (mListener != null) {
						mListener.onFailure(mUrl);
					}
					return;
				}
				// Parent folders are worked out and created the same way as in
				// downloadFile(String, ...).
				String path = getDownloadDirs(mPath);
				File dirs = new File(path);
				if(!dirs.exists()) {
					dirs.mkdirs();
				}
				File file = new File(mPath);
				FileOutputStream fo = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4*1024];
					int byteRead = 0;
					while( (byteRead = response.body().byteStream().read(buffer)) != -1 ){
						fo.write(buffer, 0, byteRead);
					}
					response.body().byteStream().close();
				} finally {
					fo.close();
				}
				if(mListener != null){
					// contentLength is -1 when the server sent no length, so size can be -1 after
					// a successful write.
					mListener.onSuccess(mUrl, mPath, response.body().contentLength());
				}
			} catch (Exception e) {
				// A file or stream error reaches the listener as onFailure with "" as its URL.
				onFailure(null, null);
			} finally {
				response.body().close();
			}
		}
    }
    
}
