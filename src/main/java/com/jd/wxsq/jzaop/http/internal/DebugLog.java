/*
 * Sends messages to Log.d only when the static isDebug flag is true; it starts false, so calls
 * print nothing.
 */
package com.jd.wxsq.jzaop.http.internal;

import android.util.Log;

/**
 * 用于内部的Log输出，外部想看到这些日志，修改 {@link DebugLog#isDebug}
 */
public class DebugLog {

    private static boolean isDebug = false;

    private  DebugLog() {
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag,msg);
        }
    }

}
