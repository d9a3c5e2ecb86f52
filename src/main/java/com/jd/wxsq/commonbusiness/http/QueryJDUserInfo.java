/*
 * Describes a user info query by sceneid. Resp nests the level, current pin and account type in a
 * Base object created up front, so base starts non-null.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/user/info/QueryJDUserInfo
public final class QueryJDUserInfo {
	public final static String url = "https://wq.jd.com/user/info/QueryJDUserInfo";

	public static class Req {
		public String sceneid = "";
	}

	public static class Resp {
		public int retcode = 0;
		public Base base = new Base();
	}

	public static class Base {
		public String levelName = "";
		public int userLevel = 0;
		public String curPin = "";
		public int accountType = 0;
	}
}
