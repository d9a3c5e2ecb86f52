/*
 * Removes five test-related preference keys at startup. Both branches remove the same five keys,
 * so the result is the same whatever the build type is.
 */
package com.jd.wxsq.app.utils;

import android.content.Context;

import com.jd.wxsq.app.BuildConfig;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

public class JtestUtils {

    public static void init(Context mContext) {

        // Clears the webview shutdown, auto-login account and password, and image memory-cache
        // switches.
        if ("beta".equals(BuildConfig.BUILD_TYPE)) {
            SharedPreferenceUtils.remove(mContext, "jtest_shutdown_webview");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_login");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_account");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_password");
            SharedPreferenceUtils.remove(mContext, "glide_disable_memory_cache");
        }else{
            SharedPreferenceUtils.remove(mContext, "jtest_shutdown_webview");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_login");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_account");
            SharedPreferenceUtils.remove(mContext, "jtest_auto_password");
            SharedPreferenceUtils.remove(mContext, "glide_disable_memory_cache");
        }
    }
}
