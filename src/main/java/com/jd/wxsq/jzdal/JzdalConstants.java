/*
 * Holds broadcast intent action strings, all under the com.jd.wxsq.app.ACTION_ prefix. Three of
 * them concern a goods-match update and report when its database and network steps complete.
 */
package com.jd.wxsq.jzdal;

public class JzdalConstants {
	public static final String ACTION_IO_ASYNCFILE = "com.jd.wxsq.app.ACTION_IO_ASYNCFILE"; // io操作的通知广播
	public static final String ACTION_MODIFY_GOODS_MATCHES = "com.jd.wxsq.app.ACTION_MODIFY_GOODS_MATCHES"; // 更新商品搭配请求
	public static final String ACTION_GOODS_MATCHES_DB_COMPLETE = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_DB_COMPLETE"; // 更新商品搭配请求数据库操作完成
	public static final String ACTION_GOODS_MATCHES_NET_COMPLETE = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE"; // 更新商品搭配请求服务操作完成
}
