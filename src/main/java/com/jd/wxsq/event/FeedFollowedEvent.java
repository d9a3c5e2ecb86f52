/*
 * Holds a user id and relation from the constructor; isFollowed starts false and changes only
 * through setFollowedState or a direct write to the public field.
 */
package com.jd.wxsq.event;

/**
 * 关注行为事件
 *
 * 
 */
public class FeedFollowedEvent {

	public long userId = 0;				// 关注用户id
	
	public int relation = 0;			// 关注关系
	
	public boolean isFollowed = false;	// 是否成功关注
	
	public FeedFollowedEvent(long userId, int relation) {
		this.userId = userId;
		this.relation = relation;
	}
	
	public void setFollowedState(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}
}
