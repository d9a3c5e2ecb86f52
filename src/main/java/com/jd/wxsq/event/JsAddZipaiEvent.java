/*
 * Result strings default to empty and the feed id to 0.
 */
package com.jd.wxsq.event;

/**
 * 动态-js新增自拍，返回动态id
 *
 * 
 */
public class JsAddZipaiEvent {

	public String result = "";	// 错误码
	public String sErrMsg = "";	 // 错误信息
	public long ddwFeedId;	// 动态id
	
	public JsAddZipaiEvent() {
	}
}
