/*
 * Holds a source string, feed id and UserInfoBean, all public and all set by the constructor.
 */
package com.jd.wxsq.event;

import com.jd.wxsq.jzdal.bean.UserInfoBean;

/**
 * 动态取消喜欢
 * 
 */
public class FeedUnlikeEvent {

	public String from;
	public long feedId;
	public UserInfoBean user;

	public FeedUnlikeEvent(String from, long feedId, UserInfoBean user) {
		this.from = from;
		this.feedId = feedId;
		this.user = user;
	}
}
