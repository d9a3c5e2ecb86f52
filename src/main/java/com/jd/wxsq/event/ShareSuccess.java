/*
 * Carries a type string, initially empty, as its only field.
 */
package com.jd.wxsq.event;

/**
 * 分享成功事件
 *
 * 
 */
public class ShareSuccess {

	public String type = "";		// 分享类型
	
	public ShareSuccess() {
	}
}
