package com.jd.wxsq.jztool;

import android.content.Context;

import com.jd.wxsq.jzdal.CookieUtils;

import java.net.URLDecoder;

/**
 * 当前收货地址。The address chosen in the address pickers (or given at login) is kept in two
 * cookies: "jdAddrId" holds "provinceId_cityId_districtId_0" and "jdaddrname" holds
 * "province_city_district_", both URL-encoded. With no cookie, ids read "0" and names "".
 */
public class AddressUtils {
    private static final String COOKIE_URL = "http://mall.example/";

    private static String part(Context context, String cookieName, int index) {
        try {
            String value = URLDecoder.decode(CookieUtils.getCookie(context, COOKIE_URL, cookieName), "UTF-8");
            String[] parts = value.split("_");
            return index < parts.length ? parts[index] : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static String id(Context context, int index) {
        String id = part(context, "jdAddrId", index);
        return id.length() == 0 ? "0" : id;
    }

    public static String getmCurrentProviceId(Context context) {
        return id(context, 0);
    }

    public static String getmCurrentCityId(Context context) {
        return id(context, 1);
    }

    public static String getmCurrentDistrictId(Context context) {
        return id(context, 2);
    }

    public static String getmCurrentProviceName(Context context) {
        return part(context, "jdaddrname", 0);
    }

    public static String getmCurrentCityName(Context context) {
        return part(context, "jdaddrname", 1);
    }

    public static String getmCurrentDistrictName(Context context) {
        return part(context, "jdaddrname", 2);
    }
}
