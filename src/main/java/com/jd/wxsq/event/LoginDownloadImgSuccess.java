/*
 * Carries no fields; the type itself is the whole message.
 */
package com.jd.wxsq.event;

/**
 * 下载头像成功
 *
 * 
 */
public class LoginDownloadImgSuccess {
	
	public LoginDownloadImgSuccess() {
	}
}
