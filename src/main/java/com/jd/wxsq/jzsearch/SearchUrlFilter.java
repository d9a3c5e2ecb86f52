/*
 * URL filter for web views: it takes http and https links whose path has a "style13" segment,
 * pulls out the key query parameter and starts the search-results screen with the decoded keyword.
 * It returns true only when it has started that activity; false lets the caller go on. The enum
 * holds one shared instance.
 */
package com.jd.wxsq.jzsearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.net.URL;
import java.net.URLDecoder;

public enum SearchUrlFilter implements UrlFilter
{
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView swipeRefreshWebView, String url)
    {
        try
        {
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
                // 过滤出搜索结果页面，取出关键词，启动搜索结果页面
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                // 看一下配置是否对当前版本关闭了这个特性开关
                String forceH5VersionStr = ConfigDao.getVal(context,
                        "config.search.forceH5.version.android");
                int forceH5Version = ConvertUtil.toInt(forceH5VersionStr);
                // Version gate: a config value of 0 or one below the installed versionCode turns
                // the redirect on, e.g. config 120 with app 121 redirects, while app 120 does not.
                if (forceH5Version == 0 || forceH5Version < packageInfo.versionCode) {
                    URL myUrl = new URL(url);
                    String path = myUrl.getPath();
                    if (path == null) {
                        return false;
                    }
                    // Segments must equal "style13" exactly; a segment such as "style130" does not
                    // match.
                    String segments[] = path.split("/");
                    boolean forceH5 = false;
                    for (String seg : segments) {
                        if (seg.equals("style13")) {
                            forceH5 = true;
                            break;
                        }
                    }
                    // 强制H5
                    if (forceH5) {
                        String keyword = "";
                        // 分解每一个键值对
                        String queryStr = myUrl.getQuery();
                        if (queryStr == null) {
                            return false;
                        }
                        // Takes the first key= parameter in its raw form; URLDecoder later turns
                        // "a%20b" or "a+b" into "a b".
                        for (String param : queryStr.split("&")) {
                            if (param.startsWith("key=")) {
                                keyword = param.substring(4);
                                break;
                            }
                        }
                        if (!keyword.equals("")) {
                            Intent intent = new Intent();
                            // Started by action string with REORDER_TO_FRONT, so an existing
                            // instance is brought forward; the "keyword" extra uses the same key
                            // as SearchResultH5Activity.EXTRA_KEYWORD.
                            intent.setAction("com.jd.wxsq.jzsearch.SearchResultActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            keyword = URLDecoder.decode(keyword, "UTF-8");
                            intent.putExtra("keyword", keyword);
                            context.startActivity(intent);
                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Package lookup, URL parsing and decoding errors are only logged, and the filter
            // returns false.
            LogUtils.e(e);
        }

        return false;
    }

}
