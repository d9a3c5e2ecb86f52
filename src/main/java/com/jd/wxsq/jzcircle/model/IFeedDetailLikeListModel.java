/*
 * Contract for fetching a feed's like list, either by count alone or with watcher id, score, count
 * and scroll flag. Results are reported through FeedDetailLikeListModel.OnFetchLikeListListener.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

public interface IFeedDetailLikeListModel {

	void fetchLikeList(Context context, long feedId, int count, final FeedDetailLikeListModel.OnFetchLikeListListener listener);
	
	void fetchLikeList(Context context, long feedId, long ddwWatcherId, long score, int count, int flag,
                       final FeedDetailLikeListModel.OnFetchLikeListListener listener);
}
