/*
 * Describes a shop-detail lookup keyed by vendor id. Every response field is a string, error code
 * and counts included, and each starts empty.
 */
package com.jd.wxsq.jzitem.http;

// 商铺信息
// http://wq.jd.com/mshop/GetShopDetail
public final class GetShopDetail {

    public static final String url = "http://wq.jd.com/mshop/GetShopDetail";

    public static class Resp {
        /**
         * errcode is text here, unlike the int codes of other responses, so checks must compare
         * strings. Counts such as followcnt, skucnt and promoskucnt need parsing before any
         * arithmetic.
         */
        public String errcode;
        public String msg;
        public String shopid;
        public String venderid;
        public String shopname;
        public String shoplogo;
        public String socre;
        public String iszyshop;
        public String followcnt;
        public String skucnt;
        public String newskucnt;
        public String promoskucnt;

        public Resp() {
            this.errcode = "";
            this.msg = "";
            this.shopid = "";
            this.venderid = "";
            this.shopname = "";
            this.shoplogo = "";
            this.socre = "";
            this.iszyshop = "";
            this.followcnt = "";
            this.skucnt = "";
            this.newskucnt = "";
            this.promoskucnt = "";
        }
    }

    public static class Req {
        public String venderId;

        public Req() {
            this.venderId = "";
        }
    }

}
