/*
 * Fetches a user's assets for an order: coupon data, gift-card types and bean balance, along with
 * an Order carrying the price.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

public class UserAsset {
	public static final String url = "http://wqdeal2.jd.com/deal/masset/userasset";

	public static class Req {
		public String action = "";
		public String reg = "1";
		public String setdefcoupon = "";
	};

	public static class Resp {
		public int errId = 0;
		public String errMsg = "";
		public Order order = null;
		/**
		 * coupon, giftcardList and jdbean start as empty objects, while order starts null and
		 * needs a check before use.
		 */
		public Coupon coupon = new Coupon();
		public ArrayList<GiftCardType> giftcardList = new ArrayList<GiftCardType>();
		public JdBean jdbean = new JdBean();
	}
    public static class Order {
    	public OrderPrice orderprice = null;
    }
}
