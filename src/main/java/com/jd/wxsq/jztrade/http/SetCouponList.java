/*
 * Models applying or cancelling coupons, with a normal endpoint and a global-purchase endpoint.
 * The response splits coupons into a usable list and an unusable list, and both start null.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

public class SetCouponList {

    public static final String url = "http://wqdeal2.jd.com/deal/masset/setcouponlist";
    public static final String globalPurchaseUrl = "http://wqdeal2.jd.com/deal/globalpurchase/setcouponlist";

    public static class Req {
        public String cancel = "";
        public String use = "";
        public int action;
        /**
         * reg and newcoupon are ints that default to 1, while several sibling request classes send
         * reg as a string.
         */
        public int reg = 1;
        public String seq = "";
        public int newcoupon = 1;
    }

    public static class Resp {
        public int errId = 0;
        public String errMsg = "";
        public ArrayList<CouponItem> couponList = null;
        public ArrayList<CouponItem> cannotUseCouponList = null;
    }

}
