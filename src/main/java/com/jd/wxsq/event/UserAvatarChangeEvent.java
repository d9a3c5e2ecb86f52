/*
 * Pairs an avatar URL with a user wid, both set in the constructor.
 */
package com.jd.wxsq.event;

/**
 * 修改头像事件
 *
 * 
 */
public class UserAvatarChangeEvent {

	public String avatarUrl;
	public long userWid;
	
	public UserAvatarChangeEvent(String avatarUrl, long userWid) {
		this.avatarUrl = avatarUrl;
		this.userWid = userWid;
	}
}
