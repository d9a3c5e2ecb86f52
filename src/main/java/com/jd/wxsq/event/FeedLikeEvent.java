/*
 * Pairs a feed id and source string with the UserInfoBean passed in, all exposed as public fields.
 */
package com.jd.wxsq.event;

import com.jd.wxsq.jzdal.bean.UserInfoBean;

/**
 * 动态新增一个喜欢好友
 */
public class FeedLikeEvent {

	public String from; 
	public long feedId;
	
	public UserInfoBean user;
	
	
	public FeedLikeEvent(String from, long feedId, UserInfoBean user) {
		this.from = from;
		this.feedId = feedId;
		this.user = user;
	}
}
