/*
 * Writes debug-level messages to the Android log, only while the static flag is true.
 */
package com.jd.wxsq.frameworks.jzaop.http.internal;

import android.util.Log;

public class DebugLog {
    private static boolean isDebug = true;

    private DebugLog() {
    }

    public static void log(String tag, String content) {
        if ( isDebug ) {
            Log.d(tag, content);
        }
    }
}
