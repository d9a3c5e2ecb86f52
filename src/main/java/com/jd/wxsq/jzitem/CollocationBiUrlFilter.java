/*
 * Intercepts WebView URLs containing "collocation_bi.shtml" and opens DaOneActivity with the sku
 * taken from the URL. Returns true only when that activity was started.
 */
package com.jd.wxsq.jzitem;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过URL跳转我们自己的页面
 */
public enum CollocationBiUrlFilter implements UrlFilter {
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView webView, String url) {
        boolean ret = false;
        do {
            if (url.contains("collocation_bi.shtml")) {
                // The lookbehind captures the digits right after "sku=", so
                // ".../collocation_bi.shtml?sku=12345&x=1" yields "12345".
                final String regex = "(?<=sku=)[\\d]+";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                //get sku.
                if (matcher.find()) {
                    Intent Daintent = new Intent(context, DaOneActivity.class);//DaOneActivity
                    // The sku is passed as a String, not parsed to a number.
                    Daintent.putExtra("sku", matcher.group(0));
                    context.startActivity(Daintent);
                    ret = true;
                }
            }
        } while (false);
        return ret;
    }
}
