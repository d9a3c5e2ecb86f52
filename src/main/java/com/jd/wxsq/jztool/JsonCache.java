/*
 * Caches JSON strings in a private SharedPreferences file, keyed by the FileUtil.getMd5 digest of
 * the request URL. setString skips storing when the URL query has a parameter beginning "t=", when
 * the value is longer than 5000 characters, or when the key does not parse as a URL. getString
 * gives "" both for a missing entry and for a failure.
 */
package com.jd.wxsq.jztool;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;

public class JsonCache {

    private static final String FILE_JSON_CACHE_NAME = "file_json_cache";

    public static void setString(Context context, String key, String value) {
        try {
            URL url = new URL(key);
            String query = url.getQuery();
            if (query != null) {
                String[] parameters = query.split("&");
                for (String str : parameters) {
                    // For example "a=1&t=99" splits into "a=1" and "t=99", so nothing is cached;
                    // "st=1" does not match because only the start of the parameter is tested.
                    if (str.startsWith("t=")) {
                        return;
                    }
                }
            }
            // A value of 5001 characters is skipped, while one of exactly 5000 is stored.
            if (value != null && value.length()> 5000) {
                return;
            }
            SharedPreferences preferences = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
            String keyMD5 = FileUtil.getMd5(key);
            preferences.edit().putString(keyMD5, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key) {
        String value = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
            String keyMD5 = FileUtil.getMd5(key);
            value = preferences.getString(keyMD5, "");
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }
}
