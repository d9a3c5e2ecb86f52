/*
 * Routes category search links to search screens. An http(s) address whose path has a style13
 * segment has its key query value decoded and passed as the keyword to either the H5 or the native
 * search activity, chosen by a flag on the shared singleton.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.jzsearch.SearchResultActivity;
import com.jd.wxsq.jzsearch.SearchResultH5Activity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.net.URL;
import java.net.URLDecoder;

/**
 * 品类跳转
 */
public enum CategoryUrlFilter implements UrlFilter {
    INSTANCE;

    /**
     * Lives on the single enum constant, so a value set by one caller applies to every later
     * caller until it is changed.
     */
    private boolean isForceH5;

    public void setIsForceH5(boolean isForceH5) {
        this.isForceH5 = isForceH5;
    }

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        boolean isHandled = false;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            try {
                URL myUrl = new URL(url);
                String path = myUrl.getPath();
                if (path == null) return false;
                // For "/a/style13/x" the split gives "", "a", "style13", "x", and the third
                // segment matches.
                String[] pathSegments = path.split("/");
                for (String segment : pathSegments) {
                    if (segment.equals("style13")) {//搜索品类跳转
                        String cat = "";
                        String queryString = myUrl.getQuery();
                        // Without a query string the loop ends and the URL stays unhandled.
                        if (queryString == null) break;
                        String[] queryParams = queryString.split("&");
                        for (String param : queryParams) {
                            if (param.startsWith("key=")) {
                                // Only the first key= parameter is used. For example,
                                // "key=shoes%20red" becomes "shoes red" after decoding. If no key
                                // parameter exists, the search starts with an empty keyword.
                                cat = param.substring(4);
                                break;
                            }
                        }
                        cat = URLDecoder.decode(cat, "UTF-8");
                        // A null context leaves isHandled false, so the URL is not claimed.
                        if (context != null) {
                            if (isForceH5) {
                                Intent intent = new Intent(context, SearchResultH5Activity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("keyword", cat);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, SearchResultActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("isGolbal", "");
                                intent.putExtra("keyword", cat);
                                context.startActivity(intent);
                            }
                            isHandled = true;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // A malformed URL or a decode failure is logged, and the method returns false.
                e.printStackTrace();
            }

        }
        return isHandled;
    }
}
