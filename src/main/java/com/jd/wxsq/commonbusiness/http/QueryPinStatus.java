/*
 * Describes a status query whose Req defaults callback to "_queryPinStatusCB" and source to "1",
 * and whose Resp returns errcode and state.
 */
package com.jd.wxsq.commonbusiness.http;

//https://wq.jd.com/pinbind/querypinstatus
public final class QueryPinStatus {
	public final static String url = "https://wq.jd.com/pinbind/querypinstatus";

	public static class Req {
		public String callback = "_queryPinStatusCB";
		public String rurl = "";
		public String sceneid = "";
		public String source = "1";
	}

	public static class Resp {
		public int errcode = 0;
		public int state = 0;
	}
}
