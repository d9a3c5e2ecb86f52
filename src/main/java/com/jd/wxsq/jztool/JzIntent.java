package com.jd.wxsq.jztool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Reads Intent extras without throwing. A null intent, a missing key, a value of another type or
 * extras that cannot be unparcelled give the default. Numbers are read whatever their boxed type
 * (an int put as "feedId" reads back as a long), and numeric text is converted.
 */
public class JzIntent {

    private static Object get(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            Bundle extras = intent.getExtras();
            return extras == null ? null : extras.get(key);
        } catch (Exception e) {
            LogUtils.e("JzIntent: extras of " + intent + " unreadable: " + e.getMessage());
            return null;
        }
    }

    public static Uri getData(Intent intent) {
        try {
            return intent == null ? null : intent.getData();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        return getStringExtra(intent, key, null);
    }

    public static String getStringExtra(Intent intent, String key, String defValue) {
        Object value = get(intent, key);
        return value == null ? defValue : value.toString();
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        return (int) getLongExtra(intent, key, defValue);
    }

    public static long getLongExtra(Intent intent, String key, long defValue) {
        Object value = get(intent, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && ((String) value).trim().length() > 0) {
            return ConvertUtil.toLong(value);
        }
        return defValue;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        Object value = get(intent, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return ConvertUtil.toBoolean(value);
        }
        return defValue;
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        Object value = get(intent, key);
        return value instanceof Bundle ? (Bundle) value : null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        Object value = get(intent, key);
        return value instanceof Parcelable ? (T) value : null;
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        Object value = get(intent, key);
        return value instanceof Serializable ? (Serializable) value : null;
    }
}
