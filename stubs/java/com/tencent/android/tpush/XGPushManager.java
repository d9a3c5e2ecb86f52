// Stand-in for Tencent XG push (com.tencent.android.tpush, not served by any registry): the members
// the app calls. The push service is not rebuilt. registerPush gives this device a token, which
// XGPushConfig.getToken then hands out; unregisterPush takes it back. A notification click is
// delivered by deliverClick (what the push service does when the user taps a notification), and
// the activity the click opens receives it once from onActivityStarted.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class XGPushManager {
    private static XGPushClickedResult sDeliveredClick;

    public static void registerPush(Context context) {
        if (XGPushConfig.getToken(context) == null) {
            XGPushConfig.setToken(context, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.setToken(context, null);
    }

    /** The push service's part: the user tapped a notification carrying this click. */
    public static synchronized void deliverClick(XGPushClickedResult click) {
        sDeliveredClick = click;
    }

    /** The click that opened this activity, or null when it was not opened from a notification. */
    public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult click = sDeliveredClick;
        sDeliveredClick = null;
        return click;
    }
}
