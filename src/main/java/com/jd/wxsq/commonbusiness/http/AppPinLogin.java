/*
 * Holds the request and response field sets for one login endpoint, whose address is the url
 * constant. Req carries the caller's credentials, and Resp returns the session values, level and
 * profile.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/mlogin/applogin/AppPINLogin
public final class AppPinLogin {
	public final static String url = "https://wq.jd.com/mlogin/applogin/AppPINLogin";

	public static class Req {
		public String a2 = "";
		public String pin = "";
		public String checkcode = "";
		public String uuid = "";
		/**
		 * appid is sent as "125" unless the caller overwrites it.
		 */
		public String appid = "125";
	}

	public static class Resp {
		public int errcode = 0;
		public String msg = "";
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
