/*
 * Describes a request with only a numeric _t and a response giving retcode, cid and a url.
 */
package com.jd.wxsq.commonbusiness.http;

public final class GetPicCodeUrl {
	public final static String url = "https://wq.jd.com/user/smsmsg/GetPicCodeUrl";

	public static class Req {
		public double _t = 0;
	}

	public static class Resp {
		public int retcode = 0;
		public String cid = "";
		public String url = "";
	}
}
