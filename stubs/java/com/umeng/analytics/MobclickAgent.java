// Stand-in for Umeng analytics (com.umeng.analytics). The served 6.1.4 jar lacks
// AnalyticsConfig.setChannel/setAppkey, which the app calls, so the SDK is stood in whole (its
// dependency is dropped from the pom). The statistics service is not rebuilt: nothing is recorded
// or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
