/*
 * Groups a response's coupons into a usable list and an unusable list, both created empty by the
 * constructor.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

public class Coupon {
    public ArrayList<CouponItem> couponList;
    public ArrayList<CouponItem> cannotUseCouponList;

    public Coupon() {
        couponList = new ArrayList<CouponItem>();
        cannotUseCouponList = new ArrayList<CouponItem>();
    }
}
