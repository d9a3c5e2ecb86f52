/*
 * Gives the address and a one-field request for a plain text resource.
 */
package com.jd.wxsq.commonbusiness.http;

//http://wqs.jd.com/app/properties/third_cate_id.txt
public final class ThirdCateId {
	/**
	 * Unlike the other url constants, this one is not final, so it can be reassigned at run time.
	 */
	public static String url = "http://wqs.jd.com/app/properties/third_cate_id.txt";

	public static class Req {
		public double t = 0;
	}
}
