/*
 * Holds the price endpoint, an empty response type and a request that names SKU ids and an area,
 * with a fixed origin of 5 and a preset callback name.
 */
package com.jd.wxsq.jzitem.http;

// http://pe.3.cn/prices/pcpmgets
public final class PriceInfo {

    public static final String url = "http://pe.3.cn/prices/pcpmgets";

    public static class Req {
        public String callback;
        public String skuids;
        public int origin;
        public String area;

        public Req() {
            this.callback = "reaPriceCb";
            this.skuids = "";
            this.origin = 5;
            this.area = "";
        }
    }

    public static class Resp {
        public Resp() {
        }
    }

}
