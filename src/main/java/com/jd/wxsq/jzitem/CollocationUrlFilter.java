/*
 * For URLs containing "collocation_detail", opens the comment activity through its action string
 * instead of the web page, unless remote config forces H5 for this app version. The id parameter
 * is tried first and then feedId, and true is returned only when an activity was started. Any
 * exception, including no activity matching the action, is logged and gives false.
 */
package com.jd.wxsq.jzitem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CollocationUrlFilter implements UrlFilter {
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView webView, String url) {
        if (url.contains("collocation_detail")) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // Version gate: a value of 0 keeps the native page. So does a configured version
                // below this build's versionCode, e.g. 120 against 121. A build at or below the
                // configured version, e.g. 120 against 120, falls through to false.
                int forceH5Version = ConvertUtil.toInt(ConfigDao.getVal(context, "config.dapei.forceH5.version.android"));
                //默认不禁用原生页面
                if (forceH5Version == 0 || forceH5Version < packInfo.versionCode) {
                    // The lookbehind is the lowercase "id=", so "feedId=5" does not match it. When
                    // both are present, id wins because it is checked first.
                    final String regex = "(?<=id=)[\\d]+";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        Intent intent = new Intent("com.jd.wxsq.jzcircle.activity.CommentActivity");
                        // The digits are converted to a long before being passed as collocationId.
                        intent.putExtra("collocationId", ConvertUtil.toLong(matcher.group(0)));
                        intent.putExtra("userId", UserDao.getLoginWid());
                        context.startActivity(intent);
                        return true;
                    }
                    do {
                        //支持来自吐槽的feedId
                        final String feedIdRegex = "(?<=feedId=)[\\d]+";
                        Pattern feedIdPattern = Pattern.compile(feedIdRegex);
                        Matcher feedIdMatcher = feedIdPattern.matcher(url);
                        if (feedIdMatcher.find()) {
                            Intent intent = new Intent("com.jd.wxsq.jzcircle.activity.CommentActivity");
                            intent.putExtra("feedId", ConvertUtil.toLong(feedIdMatcher.group(0)));
                            intent.putExtra("userId", UserDao.getLoginWid());
                            context.startActivity(intent);
                            return true;
                        }
                    }while(false);
                }
            } catch(Exception e) {
                LogUtils.e(e);
            }
        }
        return false;
    }
}
