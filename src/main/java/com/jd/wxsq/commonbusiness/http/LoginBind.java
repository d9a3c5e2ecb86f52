/*
 * Describes binding a login: Req carries username, passwd and the picture-code fields plus wq_uin
 * and wq_skey, and Resp only reports retcode.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/pinbind/loginBind
public final class LoginBind {
	public final static String url = "https://wq.jd.com/pinbind/loginBind";

	public static class Req {
		public String fromtype = "sq";
		public long wq_uin = 0;
		public String wq_skey = "";
		public String username = "";
		public String passwd = "";
		public String piccode = "";
		public String picid = "";
	}

	public static class Resp {
		public int retcode = 0;
	}
}
