/*
 * Models an app-pay call for one deal. Req sends fixed c, m, datatype and callback values, and
 * Resp returns errno, msg, rurl and the signing fields in WxPayData.
 */
package com.jd.wxsq.jztrade.http;

import com.google.gson.annotations.SerializedName;

public class WxAppPay {
	public static final String url = "http://wq.jd.com/jdpaygw/wxapppay";

	public static class Req {
		
		public String c = "pay";
		public String m = "touch";
		public String datatype = "jsonp";
		public String callback = "cbGoPayWx";
		public String appid = "";
		public String dealId = "";
	}

	public static class Resp {
		public int errno = 0;
		public String msg = "";
		public String rurl = "";
		public WxPayData data = null;
	}

	public static class WxPayData {
		public String timestamp = "";
		public String sign = "";
		public String prepayid = "";
		public String partnerid = "";
		public String noncestr = "";
		public String appid = "";
		/**
		 * Because package is a Java keyword, Gson maps the JSON key "package" onto packageName.
		 */
		@SerializedName("package")
		public String packageName="";
	}
}
