package com.jd.wxsq.frameworks.ui.utils;

import android.util.Log;

/**
 * Log helpers for frameworks.ui, all under one tag.
 */
public class LogUtils {
    private static final String TAG = "JzUi";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
