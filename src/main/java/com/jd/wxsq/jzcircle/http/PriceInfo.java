/*
 * Holds the request fields for a price call with a fixed callback name and an origin of 5, and
 * Resp declares no fields.
 */
package com.jd.wxsq.jzcircle.http;

public final class PriceInfo {
    public static class Req {
        public String area = "";
        public String callback = "reaPriceCb";
        public int origin = 5;
        public String skuids = "";
    }

    public static class Resp {
    }

    public static final String url = "http://pe.3.cn/prices/pcpmgets";
}
