/*
 * Gives the address and request fields for reporting a shared feed; no response type is defined.
 */
package com.jd.wxsq.commonbusiness.http;

//http://wq.jd.com/appcircle/FeedShareReport
public final class FeedShareReport {
	public final static String url = "http://wq.jd.com/appcircle/FeedShareReport";

	public static class Req {
		public long creatorId = 0;// 创建人userid
		public long feedId = 0;
		public long sharerId = 0;
	}
}
