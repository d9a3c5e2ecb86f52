/*
 * Describes the checkout coupon query: Req sets the selected coupon plus flags for defaulting, for
 * the newer coupon format and for reg. Resp returns an error id, a message, and usable and
 * unusable CouponItem lists, both starting empty.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 * 订单礼券选择
 */
public class GetCouponList {
    public static final String url = "http://wqdeal2.jd.com/deal/globalpurchase/getcouponlist";

    public static class Req {
        /**
         * 礼券id
         */
        public String action = "";
        /**
         * 1/0设置第一张为默认
         */
        public int setdefcoupon = 0;
        /**
         * 1/0区分是否是新版本相比
         */
        public int newcoupon = 1;
        /**
         * 是否需要unionid，1需要，不需要的话传0
         */
        public int reg = 1;
    }

    public static class Resp {
        /**
         * 错误码 0表示没有错误
         */
        public int errId = 0;
        public String errMsg = "";
        public ArrayList<CouponItem> couponList = new ArrayList<CouponItem>();
        public ArrayList<CouponItem> cannotUseCouponList = new ArrayList<CouponItem>();
    }
}
