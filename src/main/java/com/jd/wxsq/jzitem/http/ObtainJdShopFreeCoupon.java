/*
 * Models claiming a free coupon: Req sends key, roleid and _t, and Resp returns a code and a
 * message.
 */
package com.jd.wxsq.jzitem.http;

// 领取免费优惠券
// http://wq.jd.com/activeapi/obtainjdshopfreecoupon
public final class ObtainJdShopFreeCoupon {

    public static final String url = "http://wq.jd.com/activeapi/obtainjdshopfreecoupon";

    public static class Req {
        public String key;
        public String roleid;
        public double _t;

        public Req() {
            this.key = "";
            this.roleid = "";
            this._t = 0.0d;
        }
    }

    public static class Resp {
        public int code;
        public String message;

        /**
         * The empty constructor leaves code at 0 and message null, unlike most other responses,
         * which start with empty strings.
         */
        public Resp() {
        }
    }

}
