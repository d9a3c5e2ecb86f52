/*
 * Carries one feed id; the default of 0 is always replaced by the constructor argument.
 */
package com.jd.wxsq.event;

/**
 *
 * 删除动态
 */
public class FeedDeleteEvent {

	public long feedId = 0;			// 被删除的动态id
	
	public FeedDeleteEvent(long feedId) {
		this.feedId = feedId;
	}
}
