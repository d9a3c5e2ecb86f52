/*
 * Opens the native address management screen for http(s) addresses containing
 * my_address_app.shtml, unless a stored config version keeps the web page in use.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.app.Fragment.MineFragment;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztrade.activity.AddressManageActivity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

public enum MineUrlFilter implements UrlFilter {

    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        boolean isHandled = false;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && url.contains("/my_address_app.shtml")) {
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // A stored value of 0 means nothing is forced. Otherwise the native screen opens
                // only when the installed versionCode is greater. For example, with a stored 120,
                // versionCode 121 opens native, while 120 or lower returns false.
                int h5Version = ConvertUtil.toInt(ConfigDao.getVal(context, "config.order.forceH5.version.android"));
                if (h5Version == 0 || h5Version < packInfo.versionCode) {
                    Intent intent = new Intent(context, AddressManageActivity.class);
                    intent.putExtra("from", MineFragment.class.getSimpleName());
                    context.startActivity(intent);
                    isHandled = true;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return isHandled;
    }
}
