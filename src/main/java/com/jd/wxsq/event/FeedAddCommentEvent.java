/*
 * Holds a Comment, the feed id it belongs to and a source string, all set once by the constructor
 * and left as public fields.
 */
package com.jd.wxsq.event;

import com.jd.wxsq.jzdal.bean.Comment;

/**
 * 动态新增了一条评论
 */
public class FeedAddCommentEvent {

	public String from; 
	public long feedId;
	
	public Comment comment;
	
	
	public FeedAddCommentEvent(String from, long feedId, Comment comment) {
		this.from = from;
		this.feedId = feedId;
		this.comment = comment;
	}
}
