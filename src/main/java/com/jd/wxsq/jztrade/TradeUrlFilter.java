/*
 * Catches web view navigation to the order confirmation page and opens an app screen in its place.
 * For a matching URL it compares a remote config version with the installed versionCode. It then
 * either launches an H5 order view through a custom-scheme intent or parses the query string into
 * extras for the native OrderConfirmActivity. The single enum constant serves as the shared filter
 * instance and keeps no state between calls.
 */
package com.jd.wxsq.jztrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.net.URL;

import org.json.JSONObject;

public enum TradeUrlFilter implements UrlFilter {

    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView webView, String url) {

        boolean consumed = false;
        // contains() checks the whole URL, query included, so either page name appearing anywhere
        // matches.
        if (url.contains("/jzyc.confirm.shtml") || url.contains("/wq.confirm.shtml")) {
            // The URL counts as consumed even if the later steps throw, because the catch below
            // leaves this true.
            consumed = true; // 不再处理这个链接

            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

                // 判断是否需要强制使用h5订单确认页
                int forceH5V = ConvertUtil.toInt(ConfigDao.getVal(context, "config.order.forceH5.version.android"));
                // A malformed URL throws here; the catch logs it, and the method still returns
                // true.
                URL myUrl = new URL(url);

                // For example, with forceH5V 120, an installed versionCode of 118 opens the H5
                // page and 121 opens the native page.
                if (forceH5V != 0 && forceH5V >= packInfo.versionCode) { // 打开H5订单确认页
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("url", url);
                    paramJson.put("from", "app");
                    paramJson.put("ref", "ProInfoActivity");
                    intent.setData(Uri.parse("com.jd.jzyc" + "://orderView?param=" + Uri.encode(paramJson.toString())));
                    context.startActivity(intent);
                } else { // 打开原生的订单确认页
                    String query = myUrl.getQuery();
                    // When the URL has no query, the method returns false, so the link is reported
                    // as not consumed even though it matched.
                    if (null == query) {
                        return false;
                    }
                    String[] params = query.split("&");
                    String commList = "";
                    boolean global = false;
                    String dpid = "";
                    int repeat = 0;

                    // Parameters are checked in order, so a later commlist or dpid overwrites an
                    // earlier one; values are not URL-decoded.
                    for (String param : params) {
                        if (param.startsWith("commlist=")) {
                            commList = param.substring("commlist=".length());
                        }
                        // Any parameter whose name starts with "global" sets the flag, whatever
                        // its value, so "global=0" still gives true.
                        if (param.startsWith("global")) {
                            global = true;
                        }
                        if (param.startsWith("dpid")) {
                            // substring(5) drops the five characters of "dpid=".
                            dpid = param.substring(5);
                        }
                        if (param.startsWith("skufrom")) {
                            // substring(8) drops "skufrom="; only the values ol, od1 and od2 set
                            // repeat to 1.
                            String skuFrom = param.substring(8);
                            if (skuFrom.equals("ol") || skuFrom.equals("od1") || skuFrom.equals("od2")) {
                                repeat = 1;
                            }
                        }
                    }
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("commlist", commList);
                    intent.putExtra("global", global);
                    intent.putExtra("dpid", dpid);
                    intent.putExtra("repeat", repeat);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Errors from the package lookup, the URL, the JSON or startActivity are only
                // logged.
                LogUtils.e(e);
            }
        }

        return consumed;
    }
}
