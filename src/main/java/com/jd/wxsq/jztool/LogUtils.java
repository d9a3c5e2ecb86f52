package com.jd.wxsq.jztool;

import android.util.Log;

import com.jd.wxsq.app.BuildConfig;

/**
 * 日志输出，统一使用一个TAG，便于过滤。v/d/i 只在 BuildConfig.LOG_DEBUG 打开时输出，e 总是输出。
 */
public class LogUtils {
    private static final String TAG = "wxsq";

    public static void v(String msg) {
        if (BuildConfig.LOG_DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (BuildConfig.LOG_DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.LOG_DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
