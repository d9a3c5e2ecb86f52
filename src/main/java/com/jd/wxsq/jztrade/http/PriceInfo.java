/*
 * Holds the price-query endpoint and its request fields. The callback defaults to a fixed name and
 * origin to 5, and the response class has no fields.
 */
package com.jd.wxsq.jztrade.http;

public final class PriceInfo {
    public static final String url = "http://pe.3.cn/prices/pcpmgets";

    public static class Req {
        public String callback = "reaPriceCb";
        public String skuids = "";
        public int origin = 5;

        public String area = "";

    }

    public static class Resp {

    }
}
