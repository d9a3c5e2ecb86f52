/*
 * Sends any URL containing the login path piece to the native login screen and reports it handled.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

public enum LoginUrlFilter implements UrlFilter {
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        boolean isHandled = false;
        // This is a plain substring match, so it also hits the text when it appears in a query or
        // fragment.
        String loginUrl = "/mlogin/";
        if (url != null && url.contains(loginUrl)) {
            isHandled = true;
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return isHandled;
    }
}
