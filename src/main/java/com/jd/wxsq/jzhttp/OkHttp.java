/*
 * Holds one lazily created OkHttp client for the app and supplies the cookie and User-Agent header
 * values that HttpString attaches to each request.
 */
package com.jd.wxsq.jzhttp;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.concurrent.TimeUnit;

public final class OkHttp {
    private static volatile com.squareup.okhttp.OkHttpClient mClient = null;

    public static com.squareup.okhttp.OkHttpClient getClient() {
        // Double-checked locking on a volatile field, so concurrent first callers still create
        // only one client.
        if (mClient == null) {
            synchronized (OkHttp.class) {
                if (mClient == null) {
                    mClient = new com.squareup.okhttp.OkHttpClient();
                    // Connect gives up after 15 seconds, and reads and writes after 20 seconds
                    // each.
                    mClient.setConnectTimeout(15, TimeUnit.SECONDS);
                    mClient.setWriteTimeout(20, TimeUnit.SECONDS);
                    mClient.setReadTimeout(20, TimeUnit.SECONDS);
                }
            }
        }
        return mClient;
    }

    private OkHttp() {

    }

    public static String getCookies(Context context, String url) {
        String cookies = "";
        try {
            // CookieSyncManager is created before the WebView CookieManager is used.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookies = cookieManager.getCookie(url);
            // getCookie returns null when the URL has no cookies, which is normalized to "".
            if (cookies == null) cookies = "";
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return cookies;
    }

    public static String getUserAgent(Context context) {
        // Returns "" when no User-Agent has been stored under this key.
        return SharedPreferenceUtils.getString(context, "User-Agent", "");
    }
}
