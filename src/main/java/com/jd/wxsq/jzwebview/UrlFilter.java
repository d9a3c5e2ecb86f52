/*
 * Callback taking a context, a refresh web view and a URL, returning a boolean.
 */
package com.jd.wxsq.jzwebview;

import android.content.Context;

public interface UrlFilter {

    boolean action(Context context, SwipeRefreshWebView refreshWebView, String url);

}
