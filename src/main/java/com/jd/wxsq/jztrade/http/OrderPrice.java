/*
 * Holds eight numeric order fields: totalPrice is a long and the other seven are ints, all
 * starting at zero.
 */
package com.jd.wxsq.jztrade.http;

public class OrderPrice {
    public int shippingFee = 0;
    public long totalPrice = 0L;
    public int orderTaxAmount = 0;
    public int couponDiscount = 0;
    public int giftDiscount = 0;
    public int usedJdBean = 0;
    public int usedBalance = 0;
    public int cachBack = 0;


}
