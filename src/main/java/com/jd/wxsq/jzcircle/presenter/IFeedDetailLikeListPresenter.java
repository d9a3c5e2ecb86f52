/*
 * Contract for fetching a feed's like list, either by topic id and count or with extra watcher,
 * score and flag arguments.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

public interface IFeedDetailLikeListPresenter {

    void fetchLikeList(Context context, long ddwTopicId, int dwCount);

    void fetchLikeList(Context context, long ddwTopicId, long ddwWatcherId, long ddwScore, int dwCount, int dwFlag);
}
