/*
 * Holds the share type as a string that defaults to empty.
 */
package com.jd.wxsq.event;

/**
 * 分享失败
 *
 * 
 */
public class ShareFailed {

	public String type = "";
	
	public ShareFailed() {
	}
}
