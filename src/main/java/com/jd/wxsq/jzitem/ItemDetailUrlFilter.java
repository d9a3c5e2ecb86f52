package com.jd.wxsq.jzitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzitem.utils.ProUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

/**
 * Opens ProInfoActivity for URLs from which ProUtils extracts a sku, unless remote config forces
 * H5 for this app version. Returns true only when the activity was started.
 */
public enum ItemDetailUrlFilter implements UrlFilter {
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView webView, String url) {
        boolean ret = false;
        do {
            String sku = ProUtils.getItemUrlSku(url);
            // An empty sku means the URL is not an item page, and false is returned.
            if (sku.length() > 0) {
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                    // Same version gate as CollocationUrlFilter with an item-specific key. A value
                    // of 0, or one below versionCode, keeps the native page.
                    int forceH5Version = ConvertUtil.toInt(ConfigDao.getVal(context, "config.item.forceH5.version.android"));
                    // 默认不禁用原生页面
                    if (forceH5Version == 0 || forceH5Version < packInfo.versionCode) {
                        Intent intent = new Intent(context, ProInfoActivity.class);
                        intent.putExtra("sku", sku);
                        intent.putExtra("currentURL", url);
                        // refURL is the page the WebView currently shows, that is, the one that
                        // led to this URL.
                        intent.putExtra("refURL", webView.getUrl());
                        // mStartMode is copied from the launching Activity's intent, defaulting to
                        // 0. A non-Activity Context or null intent omits it.
                        if (context instanceof Activity) {
                            Intent parentIntent = ((Activity) context).getIntent();
                            if (parentIntent != null) {
                                intent.putExtra("mStartMode", parentIntent.getIntExtra("mStartMode", 0));
                            }
                        }
                        context.startActivity(intent);
                        ret = true;
                    }
                } catch(Exception e) {
                    // Errors are logged and ret stays false.
                    LogUtils.e(e);
                }
            }
        } while (false);
        return ret;
    }
}
