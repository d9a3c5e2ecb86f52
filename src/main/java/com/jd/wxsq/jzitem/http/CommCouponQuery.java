/*
 * Models a coupon lookup. Req carries the item and user keys, and Resp holds a return code, a
 * message and a list of Coupon entries. Every field starts non-null, so an empty coupons list, not
 * null, is what a fresh Resp shows.
 */
package com.jd.wxsq.jzitem.http;

import java.util.ArrayList;

// 优惠券
// http://wq.jd.com/mshop/CommCouponQuery
public final class CommCouponQuery {

    public static final String url = "http://wq.jd.com/mshop/CommCouponQuery";

    public static class Req {
        public String callback;
        public String sku;
        public String cid;
        public String popId;
        public String pin;
        public String platform;

        public Req() {
            // callback and platform ship with fixed defaults, and the other keys start empty.
            this.callback = "jzyc";
            this.sku = "";
            this.cid = "";
            this.popId = "";
            this.pin="";
            this.platform="7";
        }
    }

    public static class Resp {
        public int retcode;
        public String msg;
        public ArrayList<Coupon> coupons;

        public Resp() {
            this.retcode = 0;
            this.msg = "";
            // Starting with an empty list lets callers iterate coupons without a null check before
            // the list is filled.
            this.coupons = new ArrayList<Coupon>();
        }
    }

    /**
     * Every Coupon field is text, including quota and discount, so any numeric use needs parsing
     * by the caller.
     */
    public static class Coupon {
        public String name;
        public String key;
        public String timeDesc;
        public String couponType;
        public String userLevel;
        public String quota;
        public String roleId;
        public String discount;

        public Coupon() {
            this.name = "";
            this.key = "";
            this.timeDesc = "";
            this.couponType = "";
            this.userLevel = "";
            this.quota = "";
            this.roleId = "";
            this.discount = "";
        }
    }
}
