/*
 * Contract for adding and deleting a comment; each call takes the feed owner's id alongside the
 * Comment.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.jzdal.bean.Comment;

public interface IFeedCommentModel {

	void addComment(Context context, Comment comment, long feedOwnerId);
	
	void delComment(Context context, Comment comment, long feedOwnerId);
	
}
