/*
 * Reports a JSON parse failure for a business URL by sending a GET to the monitoring endpoint.
 * URLs on the logging, monitoring or error hosts in the skip list are dropped first, so failures
 * of these reporting requests are not reported again. Send errors are only printed.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;

import com.jd.wxsq.jzhttp.HttpRaw;

import java.net.URLEncoder;

/**
 * 用于上报app稳定性相关数据
 */
public class AppStatReporter {

    public static final String REPORT_BIZ_URL = "http://api.shop.example/webmonitor/collect/biz.json";

    public static void reportBizJsonParseError(Context context, final String url) {
        //url白名单
        String[] urlWhiteList = {
                "//log.shop",
                "//api.shop.example/webmonitor",
                "//static.shop.example/error"
        };
        for (String whiteUrl : urlWhiteList) {
            if (url.contains(whiteUrl)) {
                return;
            }
        }
        try {
            String content = "131|1|1|0|" + url;
            content = URLEncoder.encode(content, "UTF-8");
            // The random t value makes repeated reports of the same URL produce distinct request
            // URLs.
            String urlparams = REPORT_BIZ_URL + "?contents=" + content + "&t=" + Math.random();
            HttpRaw.get(context, urlparams, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
