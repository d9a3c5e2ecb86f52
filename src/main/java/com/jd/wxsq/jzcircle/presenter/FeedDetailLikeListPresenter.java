/*
 * Presenter that fetches a feed's like list through FeedDetailLikeListModel and relays the result
 * to the view. The short overload takes only a topic id and a count. The long overload also passes
 * a watcher id, score and flag through to the model unchanged. Both use identical listeners that
 * map success, failure and the feed-deleted case one to one onto view methods. No source tag or
 * event publishing is involved here.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.model.FeedDetailLikeListModel;
import com.jd.wxsq.jzcircle.model.IFeedDetailLikeListModel;
import com.jd.wxsq.jzcircle.view.IFeedDetailLikeListView;

import java.util.ArrayList;

public class FeedDetailLikeListPresenter implements IFeedDetailLikeListPresenter {

    /**
     * Unlike the other presenters here, the model is created at field initialisation with no
     * reference back to this presenter; results arrive only through the per-call listeners.
     */
    private IFeedDetailLikeListModel mModel = new FeedDetailLikeListModel();
    private IFeedDetailLikeListView mView;

    public FeedDetailLikeListPresenter(IFeedDetailLikeListView view) {
        mView = view;
    }

    @Override
    public void fetchLikeList(Context context, long ddwTopicId, int dwCount) {
        mModel.fetchLikeList(context, ddwTopicId, dwCount, new FeedDetailLikeListModel.OnFetchLikeListListener() {
            @Override
            public void fetchLikeListSuccess(int iRet, ArrayList<User> vecLikeInfo, int dwTotalLikeCnt) {
                mView.fetchLikeListSuccess(iRet, vecLikeInfo, dwTotalLikeCnt);
            }

            @Override
            public void fetchLikeListFailed() {
                mView.fetchLikeListFailed();
            }

            @Override
            public void feedAlreadyDeleted() {
                mView.feedAlreadyDeleted();
            }
        });
    }

    @Override
    public void fetchLikeList(Context context, long ddwTopicId, long ddwWatcherId, long ddwScore, int dwCount, int dwFlag) {
        // Nothing is checked or transformed in the extra arguments; any paging or filtering they
        // imply is left to the model.
        mModel.fetchLikeList(context, ddwTopicId, ddwWatcherId, ddwScore, dwCount, dwFlag, new FeedDetailLikeListModel.OnFetchLikeListListener() {
            @Override
            public void fetchLikeListSuccess(int iRet, ArrayList<User> vecLikeInfo, int dwTotalLikeCnt) {
                mView.fetchLikeListSuccess(iRet, vecLikeInfo, dwTotalLikeCnt);
            }

            @Override
            public void fetchLikeListFailed() {
                mView.fetchLikeListFailed();
            }

            @Override
            public void feedAlreadyDeleted() {
                mView.feedAlreadyDeleted();
            }
        });
    }
}
