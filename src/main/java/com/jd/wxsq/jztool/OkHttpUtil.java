/*
 * Sends HTTP requests through one shared OkHttpClient and hands the results to Android screens as
 * strings, raw HEAD responses, JSON objects or files written to disk. The Activity- or
 * Context-based request methods mostly follow one path: parse the URL, pass its host to
 * ResolveDnsAsyncTask, read the stored User-Agent, attach WebView cookies from getCookies, force a
 * network fetch, and enqueue with one of the nested Callback classes. Those callbacks run on
 * OkHttp's worker thread and post the listener call onto the activity's UI thread, skipping it
 * once the activity is finishing. JsonCallback can also launch a login screen for certain codes
 * and store successful JSON in JsonCache keyed by URL. The first downloadFile overload refuses a
 * second download of a URL that is still in flight by tracking it in the static mDownloadQueue.
 */
package com.jd.wxsq.jztool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {
    /**
     * In-flight downloads started by downloadFile(String, ...), keyed by URL string; a key is
     * present from enqueue until its callback removes it, and the callbacks find their RequestBean
     * by the request's urlString().
     */
    static Map<String, RequestBean> mDownloadQueue = new HashMap<String, RequestBean>();
    /**
     * Guards lazy creation of mClient and the check-then-put on mDownloadQueue in downloadFile.
     */
    private static final Object mLock = new Object();
    private static OkHttpClient mClient = null;

    /**
     * Creates the client on first call and returns that same instance afterwards, so every request
     * here shares its 10 s connect, 10 s write and 30 s read timeouts; the lock stops two threads
     * from each building a client.
     */
    public static OkHttpClient getClient() {
        synchronized (mLock) {
            if (mClient == null) {
                mClient = new OkHttpClient();
                mClient.setConnectTimeout(10, TimeUnit.SECONDS);
                mClient.setWriteTimeout(10, TimeUnit.SECONDS);
                mClient.setReadTimeout(30, TimeUnit.SECONDS);
            }
            return mClient;
        }
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the UI thread;
     * any non-2xx status becomes an IOException carrying the response text, and on success the
     * caller owns the returned response and its body.
     */
    public static Response getUrlFromHttpBySync(Context context, String Url) throws Exception {
        Request request = null;
        request = new Request.Builder()
                .url(Url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();
        Response response = getClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        return response;
    }

    /**
     * Plain GET with the cache bypassed and no cookie or User-Agent header; responseCallback runs
     * on OkHttp's background thread, not the UI thread.
     */
    public static void getUrlFromHttpByAsyn(String Url, Callback responseCallback) {
        Request request = null;
        request = new Request.Builder()
                .url(Url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();
        getClient().newCall(request).enqueue(responseCallback);
    }

    /**
     * Same as the two-argument overload but also sends refer as the Referer header.
     */
    public static void getUrlFromHttpByAsyn(String Url, String refer, Callback responseCallback) {
        Request request = null;
        request = new Request.Builder()
                .addHeader("Referer", refer)
                .url(Url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .build();
        getClient().newCall(request).enqueue(responseCallback);
    }

    /**
     * Enqueues a request the caller has already built, adding no headers of its own.
     */
    public static void getUrlFromHttpByAsyn(Request request, Callback responseCallback) {
        getClient().newCall(request).enqueue(responseCallback);
    }

    /**
     * Enqueues the caller's request unchanged; post(Context, ...) uses it for its fire-and-forget
     * form post.
     */
    public static void postFormToUrlByAsyc(Request request, Callback responseCallback) throws Exception {
        getClient().newCall(request).enqueue(responseCallback);
    }

    /**
     * Keeps everything up to and including the last '/'. For "/sdcard/a/b.png" the split gives "",
     * "sdcard", "a", "b.png"; the last part is dropped and the rest are joined with "/", giving
     * "/sdcard/a/". A path with no '/' gives "", and since split drops trailing empty strings,
     * "a/b/" gives "a/".
     */
    private static String getDownloadDirs(String filePath) {
        StringBuilder path = new StringBuilder();
        String[] parts = filePath.split("\\/");
        for (int i = 0; i < parts.length - 1; i++) {
            path.append(parts[i]);
            path.append("/");
        }
        return path.toString();
    }

    /**
     * Registers the URL before enqueueing so a second call for the same URL returns at once, and
     * that second caller's callBack is never invoked. The RequestBean carries localePath, position
     * and params through to the response handler.
     */
    public static void downloadFile(final String Url, final String localePath, final int position, final Object params, final DownloadCallBack callBack) {
        synchronized (mLock) {
            if (mDownloadQueue.containsKey(Url)) {
                return;
            } else {
                mDownloadQueue.put(Url, new RequestBean(Url, localePath, position, params));
            }
        }
        getUrlFromHttpByAsyn(Url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    // The bean is looked up again by URL; the catch swallows anything thrown here,
                    // including a missing bean, and removal lets the URL be downloaded again
                    // later.
                    RequestBean requestBean = mDownloadQueue.get(request.urlString());
                    if (callBack != null) {
                        callBack.downloadFailed(requestBean.getUrl(), requestBean.getParams(), e);
                    }
                    mDownloadQueue.remove(request.urlString());
                } catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A null bean means the entry is already gone, in which case nothing is written
                // and no callback fires.
                RequestBean requestBean = mDownloadQueue.get(response.request().urlString());
                if (requestBean != null) {
                    File file = new File(requestBean.getLocalePath());
                    // An existing file at localePath is kept as is; the body is not read, yet
                    // downloadSuccess is still reported below.
                    if (!file.exists()) {
                        // The parent directory has to exist before FileOutputStream can create the
                        // file.
                        String path = requestBean.getDownloadDirsPath();
                        File destDir = new File(path);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        FileOutputStream fo = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int byteRead = 0;
                        // Copies the body in 4096-byte chunks until read returns -1 at end of
                        // stream.
                        while (true) {
                            byteRead = response.body().byteStream().read(buffer);
                            if (byteRead == -1) {
                                response.body().byteStream().close();
                                break;
                            }
                            fo.write(buffer, 0, byteRead);
                        }
                        fo.close();
                    }
                    if (callBack != null) {
                        callBack.downloadSuccess(requestBean.getUrl(), requestBean.getLocalePath(), requestBean.getPosition(), requestBean.getParams());
                    }
                    // Removal comes after downloadSuccess, so a downloadFile call for the same URL
                    // made inside that callback is still treated as a duplicate and ignored.
                    mDownloadQueue.remove(response.request().urlString());
                }
            }
        });
    }


    /**
     * Per-download record stored in mDownloadQueue. downloadDirsPath is computed once from
     * localePath in the constructor, so setLocalePath does not change it.
     */
    static class RequestBean {
        private String url;
        private String localePath;
        private String downloadDirsPath;
        private Object params;
        private int position = -1;

        /**
         * Leaves params null; position replaces the -1 default.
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
     * Both methods are called on OkHttp's background thread, not the UI thread.
     */
    public interface DownloadCallBack {
        void downloadSuccess(String Url, String localePath, int position, Object params);

        void downloadFailed(String Url, Object params, IOException e);
    }

    /**
     * Returns the WebView cookie string for url after ConvertUtil.getEncodedCookie, or "" when
     * there is no cookie or anything throws. The sync manager is created first because older
     * Android versions require it before CookieManager is used.
     */
    public static String getCookies(Context context, String url) {
        String cookie = "";
        try {
            CookieSyncManager.createInstance(context.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            String str = cookieManager.getCookie(url);
            if (str != null) {
                cookie = ConvertUtil.getEncodedCookie(str);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * A malformed URL, or any exception while building the request, calls listener.onFailure on
     * the caller's thread right away instead of going through StringCallback.
     */
    public static void getString(Activity activity, String url, final GetStringListener listener) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", user_agent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
            getClient().newCall(req).enqueue(new StringCallback(activity, listener, url));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Sends a HEAD request with the same cookie and User-Agent headers, and passes the raw
     * Response to the listener on the UI thread.
     */
    public static void getHeadString(Activity activity, String url, final GetHeadStringListener listener) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", user_agent).cacheControl(CacheControl.FORCE_NETWORK).head().build();
            getClient().newCall(req).enqueue(new HeadStringCallback(activity, listener, url));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * saveUrl is the JsonCache key, separate from reqUrl, so several request URLs can share one
     * cache entry; a null saveUrl turns caching off.
     */
    public static void get(Activity activity, String reqUrl, final GetJsonListener listener, String saveUrl) {
        try {
            URL urlObj = new URL(reqUrl);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(reqUrl).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(activity, reqUrl)).addHeader("User-Agent", user_agent).get().build();
            getClient().newCall(req).enqueue(new JsonCallback(activity, listener, saveUrl));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }


    /**
     * Delegates with isSave true, so the result is cached under url itself.
     */
    public static void get(Activity activity, String url, String refer, final GetJsonListener listener) {
        get(activity, url, refer, listener, true);
    }

    public static void get(Activity activity, String url, final GetJsonListener listener) {
        get(activity, url, listener, true);
    }

    /**
     * isSave chooses the JsonCallback constructor: the three-argument one caches successful JSON
     * under url, and the two-argument one leaves mUrl null so nothing is cached.
     */
    public static void get(Activity activity, String url, String refer, final GetJsonListener listener, boolean isSave) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(url).addHeader("Referer", refer).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", user_agent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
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
     * Same as the Referer overload above but without the Referer header.
     */
    public static void get(Activity activity, String url, final GetJsonListener listener, boolean isSave) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(url).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", user_agent).cacheControl(CacheControl.FORCE_NETWORK).get().build();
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
     * POSTs body with cookies and User-Agent; it uses the JsonCallback that has no URL, so POST
     * results are never cached.
     */
    public static void post(Activity activity, String url, RequestBody body, final GetJsonListener listener) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(activity).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(activity, "User-Agent", "");
            Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(activity, url)).addHeader("User-Agent", user_agent).post(body).build();
            getClient().newCall(req).enqueue(new JsonCallback(activity, listener));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Fire-and-forget form POST: content is sent as application/x-www-form-urlencoded, there is no
     * DNS step, and the empty callback throws away both the response and any error.
     */
    public static void post(Context context, String url, String content) {
        try {
            String user_agent = SharedPreferenceUtils.getString(context, "User-Agent", "");
            Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(context, url)).addHeader("User-Agent", user_agent)
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), content))
                    .build();
            postFormToUrlByAsyc(req, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for getHeadString; onSuccess gets the live Response on the UI thread.
     */
    public interface GetHeadStringListener {
        void onSuccess(Response response);

        void onFailure();
    }

    public interface GetStringListener {
        void onSuccess(String resp);

        void onFailure();
    }

    /**
     * onSuccess always gets a non-null object, because JsonCallback swaps an unparseable body for
     * an empty JSON object.
     */
    public interface GetJsonListener {
        void onSuccess(JSONObject json);

        void onFailure();
    }

    /**
     * Unlike the queued downloadFile, this one does not check for duplicates and always overwrites
     * path with the response body.
     */
    public static void downloadFile(Context context, String url, String path, DownloadListener listener) {
        try {
            URL urlObj = new URL(url);
            ResolveDnsAsyncTask.getInstance(context).getProxy(urlObj.getHost());
            String user_agent = SharedPreferenceUtils.getString(context, "User-Agent", "");
            Request req = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).addHeader("Cookie", getCookies(context, url)).addHeader("User-Agent", user_agent).get().build();
            getClient().newCall(req).enqueue(new DownloadFileCallback(context, url, path, listener));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(url);
            }
        }
    }

    /**
     * Writes the response body to mPath and reports to the listener on the OkHttp thread, not the
     * UI thread.
     */
    static class DownloadFileCallback implements Callback {
        private DownloadListener mListener;
        private Context mContext;
        private String mUrl;
        private String mPath;

        public DownloadFileCallback(Context context, String url, String path, DownloadListener listener) {
            this.mContext = context;
            this.mUrl = url;
            this.mPath = path;
            this.mListener = listener;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            if (mListener != null) {
                // request is null when this is reached from onResponse's catch block, so the
                // listener then gets "" instead of the URL.
                String url = request == null ? "" : request.urlString();
                mListener.onFailure(url);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            try {
                // Creates the parent folders of mPath first, since FileOutputStream cannot create
                // missing directories.
                String path = OkHttpUtil.getDownloadDirs(this.mPath);
                File destDir = new File(path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                File file = new File(this.mPath);
                FileOutputStream fo = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int byteRead = 0;
                while (true) {
                    byteRead = response.body().byteStream().read(buffer);
                    if (byteRead == -1) {
                        response.body().byteStream().close();
                        break;
                    }
                    fo.write(buffer, 0, byteRead);
                }
                fo.close();
                if (this.mListener != null) {
                    // contentLength comes from the response headers, so it is -1 when the server
                    // sent no length, not the number of bytes written.
                    this.mListener.onSuccess(this.mUrl, this.mPath, response.body().contentLength());
                }
            } catch (Exception e) {
                // Any error while writing, including a missing folder or a broken stream, is
                // reported as a failure with an empty URL.
                onFailure(null, null);
            }
        }
    }

    public interface DownloadListener {
        void onSuccess(String url, String path, long length);

        void onFailure(String url);
    }

    /**
     * Delivers the response body as a string to GetStringListener on the activity's UI thread.
     */
    static class StringCallback implements Callback {

        private Activity mActivity;
        private GetStringListener mListener;
        private String mUrl;

        public StringCallback(Activity activity, GetStringListener listener, String url) {
            this.mActivity = activity;
            this.mListener = listener;
            this.mUrl = url;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // The listener is skipped once the activity is finishing, so a closed screen receives
            // no callback.
            if (mListener != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new OnFailureRunnable());
            }
        }


        @Override
        public void onResponse(Response response) throws IOException {
            // The body is read in full here on the background thread, because string() blocks and
            // consumes the body; only the finished string is passed to the UI thread.
            String resp = response.body().string();

            try {

                if (mListener != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new OnResponseRunnable(resp));
                }
            } catch (Exception e) {
                onFailure(null, null);
            }
        }

        private class OnFailureRunnable implements Runnable {
            @Override
            public void run() {
                mListener.onFailure();
            }
        }

        private class OnResponseRunnable implements Runnable {
            private String mResp;

            public OnResponseRunnable(String resp) {
                this.mResp = resp;
            }

            @Override
            public void run() {
                mListener.onSuccess(mResp);
            }
        }
    }

    /**
     * Passes the Response object itself to the UI thread; a HEAD response has no body, so the
     * headers and status are what the listener uses.
     */
    static class HeadStringCallback implements Callback {

        private Activity mActivity;
        private GetHeadStringListener mListener;
        private String mUrl;

        public HeadStringCallback(Activity activity, GetHeadStringListener listener, String url) {
            this.mActivity = activity;
            this.mListener = listener;
            this.mUrl = url;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            if (mListener != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new OnFailureRunnable());
            }
        }


        @Override
        public void onResponse(Response response) throws IOException {
            try {
                if (mListener != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new OnResponseRunnable(response));
                }
            } catch (Exception e) {
                onFailure(null, null);
            }
        }

        private class OnFailureRunnable implements Runnable {
            @Override
            public void run() {
                mListener.onFailure();
            }
        }

        private class OnResponseRunnable implements Runnable {
            Response mResp;

            public OnResponseRunnable(Response response) {
                this.mResp = response;
            }

            @Override
            public void run() {
                mListener.onSuccess(mResp);
            }
        }
    }

    /**
     * mUrl is the JsonCache key; it stays null when built with the two-argument constructor, which
     * turns caching off.
     */
    static class JsonCallback implements Callback {
        private Activity mActivity;
        private GetJsonListener mListener;
        private String mUrl;

        public JsonCallback(Activity activity, GetJsonListener listener, String url) {
            this.mActivity = activity;
            this.mListener = listener;
            this.mUrl = url;
        }

        public JsonCallback(Activity activity, GetJsonListener listener) {
            this.mActivity = activity;
            this.mListener = listener;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            if (mListener != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new OnFailureRunnable());
            }
        }

        /**
         * Logs the code and returns true only for 13, 5200 or 120001, the values that send the
         * user to the login screen.
         */
        boolean isUnlogin(final int retCode) {
            LogUtils.i("err code:" + retCode);
            return (retCode == 13 || retCode == 5200 || retCode == 120001);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Read before the try, so an IOException from reading the body leaves this method
            // without reaching onFailure.
            String resp = response.body().string();
            try {
                JSONObject json = ConvertUtil.toJson(resp);
                // Four key spellings are tried in order, and JSON keys are case-sensitive. For
                // {"retcode":"13"} the "retCode" branch is skipped, the "retcode" branch matches,
                // and the login activity starts. A matching branch never calls the listener; a key
                // that is present but holds another code falls through to the next check.
                if (json != null && json.has("retCode") && isUnlogin(ConvertUtil.toInt(json.getString("retCode")))) {
                    Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
                    mActivity.startActivity(intent);
                } else if (json != null && json.has("retcode") && isUnlogin(ConvertUtil.toInt(json.getString("retcode")))) {
                    Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
                    mActivity.startActivity(intent);
                } else if (json != null && json.has("errCode") && isUnlogin(ConvertUtil.toInt(json.getString("errCode")))) {
                    Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
                    mActivity.startActivity(intent);
                } else if (json != null && json.has("errcode") && isUnlogin(ConvertUtil.toInt(json.getString("errcode")))) {
                    Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
                    mActivity.startActivity(intent);
                } else {
                    // Reached when no login code matched, including when json is null because the
                    // body did not parse.
                    if (mListener != null && !mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new OnResponseRunnable(json));
                    }
                    response.body().close();
                }
            } catch (Exception e) {
                // A parse or conversion error here, such as a non-numeric code, is reported
                // through the failure path on the UI thread.
                onFailure(null, null);
            }
        }

        private class OnFailureRunnable implements Runnable {
            @Override
            public void run() {
                mListener.onFailure();
            }
        }

        private class OnResponseRunnable implements Runnable {
            private JSONObject mJson;

            /**
             * A null json becomes an empty object, so onSuccess never receives null.
             */
            public OnResponseRunnable(JSONObject json) {
                this.mJson = json;
                if (this.mJson == null) {
                    try {
                        this.mJson = new JSONObject("{}");
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void run() {
                // The listener runs before caching. getInt throws when "result" is missing or not
                // numeric, and so does any exception from the listener; both go to the catch.
                // Example: {"result":0} with a URL is cached, {"result":1} is not cached, and
                // {"data":[]} is cached through the catch.
                try {
                    mListener.onSuccess(mJson);
                    int result = mJson.getInt("result");
                    if (mUrl != null && result == 0) {
                        JsonCache.setString(mActivity, mUrl, mJson.toString());
                    }
                } catch (Exception e) {
                    // Without a "result" field, cache only when a "data" field is present
                    try {
                        // get throws JSONException for a missing key, so the cache write below
                        // runs only when "data" exists.
                        mJson.get("data");
                        if (mUrl != null) {
                            JsonCache.setString(mActivity, mUrl, mJson.toString());
                        }
                    } catch (JSONException e1) {
                    }
                }
            }
        }
    }
}
