/*
 * Reports a view of a fixed detail page, with the ptag minus its first three characters placed in
 * the URL (CT.37005.1.2 gives 37005.1.2); a ptag of three characters or fewer sends nothing.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;

/**
 * 订单搭配蒙层工具类
 */
public class OrderPercentPvUtils {
    public OrderPercentPvUtils() {

    }

    public static void report(Context context, String ptag) {
        if (ptag.length() > 3) {
            String url = "http://wqs.jd.com/app/suit/style11/collocation_detail.shtml?ptag=" + ptag.substring(3);
            Hermes_000000.V v = new Hermes_000000.V(context, url);
            PvUtils.report(context, v, url, ptag, "");
        }
    }
}
