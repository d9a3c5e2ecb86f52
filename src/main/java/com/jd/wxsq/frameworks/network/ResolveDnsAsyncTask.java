/*
 * Resolves a fixed list of hosts in the background. For each host it saves the resolved address
 * string in shared preferences under the host name, and keeps an HTTP proxy on port 80 for that
 * address in a map. A single instance is created lazily and holds the application context.
 * getProxy reads the map under the same lock as the background writes. It returns Proxy.NO_PROXY
 * for hosts that are not resolved yet or failed to resolve.
 */
package com.jd.wxsq.frameworks.network;

import android.content.Context;
import android.os.AsyncTask;

import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.TreeMap;

public class ResolveDnsAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private String[] mHosts;
    private TreeMap<String, Proxy> mProxyMap;

    private static ResolveDnsAsyncTask mInstance;

    public static ResolveDnsAsyncTask getInstance(Context ctx) {
        if(mInstance == null) {
            mInstance = new ResolveDnsAsyncTask(ctx);
        }
        return mInstance;
    }

    private ResolveDnsAsyncTask(Context context) {
        mContext = context.getApplicationContext();
        mProxyMap = new TreeMap<>();
        mHosts = new String[]{"wq.shop.example",
                "dd-search.shop.example","wqs.shop.example","wq.img-cdn.example","img10.img-cdn.example","storage.shop.example",
        "wx.qlogo.cn","q.qlogo.cn"};
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A failed lookup for one host is logged, and the loop continues with the next host.
        for(String host : mHosts) {
            try {
                InetAddress inetAddress = InetAddress.getByName(host);
                String hostAddress = inetAddress.getHostAddress();
                SharedPreferenceUtils.putString(mContext, host, hostAddress);

                synchronized (mProxyMap) {
                    mProxyMap.put(host, new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(inetAddress, 80)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public Proxy getProxy(String host) {
        synchronized (mProxyMap) {
            return mProxyMap.containsKey(host) ? mProxyMap.get(host) : Proxy.NO_PROXY;
        }
    }
}
