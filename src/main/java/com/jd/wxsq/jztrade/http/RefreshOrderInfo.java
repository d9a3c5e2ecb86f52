/*
 * Adds two vendor-info refresh endpoints, one normal and one for global purchase, on top of the
 * fields inherited from OrderInfo.
 */
package com.jd.wxsq.jztrade.http;

public class RefreshOrderInfo extends OrderInfo {
	public static final String url = "http://wqdeal2.jd.com/deal/minfo/venderinfo";
	public static final String globalPurchaseUrl = "http://wqdeal2.jd.com/deal/globalpurchase/venderinfo";

}
