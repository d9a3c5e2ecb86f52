/*
 * Hands addresses that start with a fixed coupon search prefix to ProductsForCouponActivity with
 * the full URL as the url extra, returning true; every other URL returns false.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.app.activity.ProductsForCouponActivity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

public enum Products4CouponUrlFilter implements UrlFilter {

    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        // The prefix includes the http scheme, so an https form of the same address does not
        // match.
        if (url.startsWith("http://wq.jd.com/search/appsearchco")) {
            Intent intent = new Intent(context, ProductsForCouponActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
