/*
 * Describes a payment request by appid and dealId, with callback defaulting to "jzandroid". Resp
 * wraps the returned values in a Data object created up front, so data starts non-null.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/paygateway/sqapppay
public final class SqAppPay {
	public final static String url = "https://wq.jd.com/paygateway/sqapppay";

	public static class Req {
		public String callback = "jzandroid";
		public String appid = "";
		public String dealId = "";
		public double t = 0;
	}

	public static class Resp {
		public Data data = new Data();
	}

	public static class Data {
		public String bargainorId = "";
		public String nonce = "";
		public String sig = "";
		public String tokenId = "";
		public String pubAcc = "";
	}
}
