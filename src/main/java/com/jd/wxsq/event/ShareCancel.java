/*
 * Carries one share type string, empty unless something sets it.
 */
package com.jd.wxsq.event;

/**
 * 分享取消事件
 *
 * 
 */
public class ShareCancel {

	public String type = "";
	
	public ShareCancel() {
	}
}
