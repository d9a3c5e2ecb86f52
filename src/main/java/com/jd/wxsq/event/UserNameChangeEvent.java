/*
 * Pairs a nickname with a user wid, both set by the constructor.
 */
package com.jd.wxsq.event;

/**
 * 修改昵称事件
 *
 * 
 */
public class UserNameChangeEvent {

	public String nickName;
	public long userWid;
	
	public UserNameChangeEvent(String nickName, long userWid) {
		this.nickName = nickName;
		this.userWid = userWid;
	}
}
