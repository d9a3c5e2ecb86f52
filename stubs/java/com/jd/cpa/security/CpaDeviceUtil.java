// Stand-in for part of the CPA (install attribution) SDK, com.jd.cpa.security: the device facts
// HttpUrlUtils puts into its report url.
package com.jd.cpa.security;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

public class CpaDeviceUtil {

    /**
     * "width*height" in pixels.
     */
    public static String getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * "wifi", "mobile" or "none"; "none" also before registerCpa.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkTypeName() {
        if (CpaHelper.sContext == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) CpaHelper.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
