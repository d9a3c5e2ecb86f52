/*
 * Catches every http or https navigation when the context is not a WebBrowserActivity and reopens
 * it through the app's web view page scheme, passing the target and current URLs. Inside
 * WebBrowserActivity it returns false and leaves the URL alone.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jd.wxsq.app.activity.WebBrowserActivity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

public enum OpenWebBrowserFilter implements UrlFilter {

    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        boolean isHandled = false;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (!(context instanceof WebBrowserActivity)) {
                isHandled = true;
                String ref = view.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This uses the same JSON-in-param format as the brand filter, with from fixed to
                // app and ref set to the page currently shown.
                intent.setData(
                        Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode("{\"url\":\""
                                + url + "\", \"from\":\"app\", \"ref\":\""
                                + ref + "\"}")));
                context.startActivity(intent);
            }
        }
        return isHandled;
    }
}
