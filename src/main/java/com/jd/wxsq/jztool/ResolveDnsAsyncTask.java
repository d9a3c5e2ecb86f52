/*
 * Resolves a fixed list of host names once, in the background, and keeps the result for each host
 * in two places: the address text in SharedPreferences and an HTTP Proxy in a map. getInstance
 * creates one shared task. Calling execute on it runs doInBackground. getProxy may then be called
 * from any thread, and it gives Proxy.NO_PROXY for any host not resolved yet. AsyncTask allows
 * each instance to be executed only once.
 */
package com.jd.wxsq.jztool;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.TreeMap;

/**
 * 解析指定域名的ip地址，并存入到sharepreference
 */
public class ResolveDnsAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String mHosts[];
    private static ResolveDnsAsyncTask mInstance;
    /**
     * The background loop writes to this map while other threads read it, so every access
     * synchronises on the map itself.
     */
    private TreeMap<String, Proxy> mProxyMap;

    public static ResolveDnsAsyncTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResolveDnsAsyncTask(context);
        }
        return mInstance;
    }

    private ResolveDnsAsyncTask(Context context) {
        // Holds the application context rather than the caller's, so the long-lived shared
        // instance keeps no activity reachable.
        mContext = context.getApplicationContext();
        mProxyMap = new TreeMap<>();
        mHosts = new String[]{
                "wq.shop.example",
                "dd-search.shop.example",
                "wqs.shop.example",
                "wq.img-cdn.example",
                "img10.img-cdn.example",
                "storage.shop.example",
                "wx.qlogo.cn",
                "q.qlogo.cn",
        };
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String host : mHosts) {
            try {
                // This is a blocking DNS lookup; a failure is caught per host, so the loop moves
                // on and that host keeps returning NO_PROXY.
                InetAddress address = InetAddress.getByName(host);
                String hostAddress = address.getHostAddress();
                SharedPreferenceUtils.putString(mContext, host, hostAddress);
                synchronized (mProxyMap) {
                    // The proxy points at the resolved address on port 80, so HTTP traffic for
                    // this host goes straight to that IP.
                    mProxyMap.put(host, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, 80)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取域名解析出的IP地址对应的Proxy
     */
    public Proxy getProxy(String serverName) {
        synchronized (mProxyMap) {
            // NO_PROXY means a direct connection, so callers can always use the result without a
            // null check.
            return mProxyMap.containsKey(serverName) == true ? mProxyMap.get(serverName) : Proxy.NO_PROXY;
        }
    }
}
