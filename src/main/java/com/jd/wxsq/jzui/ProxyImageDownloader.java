/*
 * An image downloader for Universal Image Loader that percent-encodes the URL before opening an
 * HTTP connection with the configured timeouts. If any step throws, it falls back to the base
 * class connection for the original URL.
 */
package com.jd.wxsq.jzui;

import android.content.Context;
import android.net.Uri;

import com.jd.wxsq.jztool.ResolveDnsAsyncTask;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProxyImageDownloader extends BaseImageDownloader
{
    private Context mContext;

    /**
     * Keeps the application context, not the passed one, so the downloader holds no reference to
     * an activity.
     */
    public ProxyImageDownloader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }
    
    public ProxyImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        mContext = context.getApplicationContext();
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = null;
        try {
            URL tmp = new URL(url);
            ResolveDnsAsyncTask.getInstance(mContext).getProxy(tmp.getHost());
            // Letters, digits and the listed characters stay as they are, and anything else is
            // encoded, for example a space becomes %20. '%' is in the list, so existing escapes
            // are not encoded twice.
            String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
            conn = (HttpURLConnection)new URL(encodedUrl).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
        } catch (Exception e) {
            // Covers a malformed URL, an encoding or proxy error, or a failure opening the
            // connection.
            conn = super.createConnection(url, extra);
        }
        return conn;
    }
}
