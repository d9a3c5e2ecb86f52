/*
 * Contract for fetching a feed's comment list by score and count, and its like list by count.
 * Results come back through CommentActivityModel listener types.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

public interface ICommentActivityModel {

	
	void fetchCommentList(Context context, long feedId, long score, int count, 
			final CommentActivityModel.OnFetchCommentsListListener listener);
	
	void fetchLikeList(Context context, long feedId, int count, final CommentActivityModel.OnFetchLikeListListener listener);
}
