/*
 * Bundles the source string, feed id and Comment passed to its constructor into public, writable
 * fields.
 */
package com.jd.wxsq.event;

import com.jd.wxsq.jzdal.bean.Comment;

/**
 * 动态删除了一条评论
 */
public class FeedDelCommentEvent {

	public String from; 
	public long feedId;
	
	public Comment comment;
	
	
	public FeedDelCommentEvent(String from, long feedId, Comment comment) {
		this.from = from;
		this.feedId = feedId;
		this.comment = comment;
	}	
}
