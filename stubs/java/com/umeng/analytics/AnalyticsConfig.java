// Stand-in for Umeng analytics (com.umeng.analytics; see MobclickAgent): the channel and app key
// settings, which nothing here reads.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }

    public static void setAppkey(Context context, String appkey) {
    }
}
