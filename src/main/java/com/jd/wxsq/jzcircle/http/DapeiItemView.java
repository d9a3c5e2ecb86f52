/*
 * Holders for one call: the caller sets did, preview and t on Req, and reads errCode, sErrMsg and
 * ddwFeedId from Resp; all fields start at non-null defaults.
 */
package com.jd.wxsq.jzcircle.http;

/**
 * 搭配模板化-图片单品参与
 */
public final class DapeiItemView {
	public static final String url = "http://wq.jd.com/bases/dapei/itemview2";

	public static class Req {
		public String callback = "";
		public long did = 0;// 搭配ID
		public String preview = "";// 搭配图片 base64编码，用户贴加商品标签后截图后的编码
		public boolean t = false;// false:非模板化搭配 true:模板化搭配
	}

	public static class Resp {
		public int errCode = 0;// 返回码
		public String sErrMsg = "";// 错误消息
		public long ddwFeedId = 0L;// 分享映射的feedid
	}

}
