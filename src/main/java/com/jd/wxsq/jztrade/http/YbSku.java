/*
 * An SKU entry with a name, a quantity and a nested block of discount and price values.
 */
package com.jd.wxsq.jztrade.http;

public class YbSku {
	public String name = "";
	public int num;
	public Promotion promotion;

	public static class Promotion {
		public long discount;
		public int discountPrice;
		public long price;
	}
}
