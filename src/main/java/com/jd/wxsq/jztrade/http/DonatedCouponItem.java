/*
 * Plain holder for a coupon given with a purchase: a key, a spend threshold, a type, a face value
 * and a flag for the per-order limit.
 */
package com.jd.wxsq.jztrade.http;

/**
 * 赠送的优惠劵。和自己本身的可用优惠劵不同
 */
public class DonatedCouponItem {
    public String key = "";
    /**
     * 满足金额
     */
    public String ad;
    public int type;
    public int quota;
    /**
     * 0=不限购买数量 1=限购一张，即使购买多张也只赠送一张券
     */
    public int isLimit;
}
