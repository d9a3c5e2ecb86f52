/*
 * Caches JSON response strings in a private SharedPreferences file, keyed by the MD5 hex digest of
 * the request URL, and reads them back. setString skips URLs whose query has a parameter starting
 * with t=, and content longer than 5000 characters. getString returns an empty string when nothing
 * is stored or the lookup throws.
 */
package com.jd.wxsq.frameworks.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 用于缓存json字符串
 */
class JsonCache {


    private static final String FILE_JSON_CACHE_NAME = "file_json_cache";


    public static void setString(Context context, String url, String content) {

        try {
            URL objUrl = new URL(url);
            String query = objUrl.getQuery();
            if (query != null) {
                String[] params = query.split("&");
                for (String param : params) {
                    // Any such parameter makes the whole URL uncacheable, so ?id=1&t=123 is never
                    // stored but ?id=1 is.
                    if (param.startsWith("t=")) {
                        return;
                    }
                }
            }

            if (content != null && content.length() > 5000) {
                return;
            }

            SharedPreferences sp = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
            String md5Key = getMd5(url);
            sp.edit().putString(md5Key, content).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static String getString(Context context, String url) {
        String localContent = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_JSON_CACHE_NAME, Context.MODE_PRIVATE);
            String md5Key = getMd5(url);
            localContent = sp.getString(md5Key, "");
        } catch (Exception e) {
            e.printStackTrace();
            localContent = "";
        }
        return localContent;
    }


    private static String getMd5(String key) {
        String md5Key = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            // Signum 1 makes the digest a positive number, and %032x left-pads it, so a digest
            // whose first byte is 0x0a still yields exactly 32 hex digits.
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            md5Key = String.format("%032x", bigInteger);
        } catch (Exception e) {

        }
        return md5Key;
    }
}
