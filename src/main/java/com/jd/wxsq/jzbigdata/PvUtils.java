/*
 * Filters a ptag, merges it into the PPRD_P cookie, rewrites the ptag parameter of the page URL
 * and passes the result to Hermes_000000.log. Both the cookie and the URL use the ptag after
 * filtering, so a rejected ptag is stored and sent as empty.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;
import android.webkit.CookieManager;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jztool.ConvertUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面访问上报工具类
 */
public class PvUtils {
    public PvUtils() {

    }

    public static void report(Context context, Hermes_000000.V v, String sendUrl, String ptag, String ref) {
        // A null ptag ends the call before the cookie is changed or anything is sent.
        if (ptag == null) {
            return;
        }

        if (!ptag.equals("")) {
            // The page ID is the first segment not starting with CT, IA, EA or PD, and only IDs
            // from 37001 to 39999 keep the ptag. CT.37005.1.2 passes, while CT.12.1.2 is cleared,
            // and so is a ptag made only of prefixed segments, whose page ID stays 0.
            String[] split = ptag.split("\\.");
            int pageId = 0;
            for (String value : split) {
                if (!value.startsWith("CT") && !value.startsWith("IA") && !value.startsWith("EA") && !value.startsWith("PD")) {
                    pageId = ConvertUtil.toInt(value);
                    break;
                }
            }
            if (pageId < 37001 || pageId >= 40000) {
                ptag = "";
            }
        }
        String PPRD_P = CookieUtils.getCookie(context, "jd.com", "PPRD_P");
        String PPRD_P_new = "";
        String regex = "CT\\.(\\d+)\\.(\\d+)\\.(\\d+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(PPRD_P);
        // The cookie's first CT.n.n.n entry is replaced by the ptag. Without such an entry the
        // ptag is appended after "-", or it becomes the whole cookie if the cookie is empty.
        if (m.find()) {
            PPRD_P_new = m.replaceFirst(ptag);
        } else {
            if (PPRD_P.equals("")) {
                PPRD_P_new = ptag;
            } else {
                PPRD_P_new = PPRD_P + "-" + ptag;
            }
        }
        CookieManager cm = CookieManager.getInstance();
        CookieUtils.setCookie(context, cm, "PPRD_P", PPRD_P_new);

        String sendPTAG = "";
        if (ptag != null && !ptag.equals("")) {
            // Every "CT." is removed for the URL, so CT.37005.1.2 is sent as 37005.1.2.
            sendPTAG = ptag.replace("CT.", "");
        }

        try {
            URL amUrl = new URL(sendUrl);
            String query = amUrl.getQuery();
            if (query != null) {
                // Each ptag= pair gets the new value, other pairs keep their order, and the
                // trailing & is cut. A URL with no query gets ?ptag= appended, and a malformed URL
                // is sent unchanged.
                String[] Query = query.split("&");
                query = "";
                for (String value : Query) {
                    if (value.startsWith("ptag=")) {
                        query += "ptag=" + sendPTAG + "&";
                    } else {
                        query += value + "&";
                    }
                }
                if (query.length() > 0) {
                    query = query.substring(0, query.length() - 1);
                }
                sendUrl = sendUrl.substring(0, sendUrl.indexOf('?')) + "?" + query;
            } else {
                sendUrl = sendUrl + "?" + "ptag=" + sendPTAG;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Hermes_000000.log(context, v, sendUrl, ref);

    }
}
