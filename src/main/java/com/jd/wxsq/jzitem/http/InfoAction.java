/*
 * Holds only the endpoint constant and a request of skuId and k, both empty by default; no
 * response type is defined.
 */
package com.jd.wxsq.jzitem.http;

// http://yx.3.cn/service/info.action
public final class InfoAction {

    public static final String url = "http://yx.3.cn/service/info.action";

    public static class Req {
        public String skuId;
        public String k;

        public Req() {
            this.skuId = "";
            this.k = "";
        }
    }

}
