// Stand-in for Tencent XG push (com.tencent.android.tpush, not served by any registry): the device
// token that XGPushManager.registerPush gives, kept in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static final String PREFS = "tpush";

    /** The registered token, or null before registration. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }

    static void setToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }
}
