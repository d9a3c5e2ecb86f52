/*
 * Defines the endpoint address and the Req/Resp fields for a login keyed by a single code value.
 * Every Req field starts as an empty string until the caller fills it.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/mlogin/applogin/AppWXLogin
public final class AppWXLogin {
	public final static String url = "https://wq.jd.com/mlogin/applogin/AppWXLogin";

	public static class Req {
		public String code = "";
		public String checkcode = "";
		public String uuid = "";
	}

	public static class Resp {
		public int errcode = 0;
		public String msg = "";
		public String pin = "";
		public long wid = 0;
		public String skey = "";
		public String apptoken = "";
		public int pinType = 0;
		public int userLevel = 0;
		public String levelName = "";
		public String nickname = "";
		public String headimgurl = "";
	}
}
