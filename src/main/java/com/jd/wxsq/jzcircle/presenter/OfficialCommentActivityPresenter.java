/*
 * Presenter for the official comment-detail screen that only delegates, keeping no state of its
 * own beyond its helpers. Like and unlike go through a FeedPresenter, comments through a
 * FeedCommentPresenter, and the like list through a FeedDetailLikeListPresenter, all built in the
 * constructor around the same view. The first two also receive the source tag and use it in the
 * events they publish. The view is passed straight to each helper, so it must be usable as each
 * helper's view type.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.view.IOfficialCommentActivityView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

/**
 * 官方评论详情界面Presenter
 */
public class OfficialCommentActivityPresenter implements IOfficialCommentActivityPresenter {

    private IFeedCommentPresenter mFeedCommentPresenter;
    private IFeedPresenter mFeedPresenter;
    private IFeedDetailLikeListPresenter mFeedDetailLikeListPresenter;

    private IOfficialCommentActivityView mOfficialCommentActivityView;

    /**
     * Read only in the constructor to pass to the comment and feed helpers.
     */
    private String from = "";

    public OfficialCommentActivityPresenter(IOfficialCommentActivityView view, String from) {
        mOfficialCommentActivityView = view;
        this.from = from;
        mFeedCommentPresenter = new FeedCommentPresenter(mOfficialCommentActivityView, from);
        mFeedPresenter = new FeedPresenter(mOfficialCommentActivityView, from);
        // This helper gets no source tag; the like-list fetch publishes no events.
        mFeedDetailLikeListPresenter = new FeedDetailLikeListPresenter(view);
    }

    @Override
    public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
        mFeedPresenter.onLikedClick(context, feed, user);
    }

    @Override
    public void onUnlikedClick(Context context, Feed feed, UserInfoBean user) {
        // The interface's unlike action maps to the feed presenter's dislike path, which publishes
        // a FeedUnlikeEvent on success.
        mFeedPresenter.onDislikedClick(context, feed, user);
    }

    @Override
    public void addComment(Context context, Comment comment, long feedOwnerId) {
        mFeedCommentPresenter.addComment(context, comment, feedOwnerId);
    }

    @Override
    public void delComment(Context context, Comment comment, long feedOwnerId) {
        mFeedCommentPresenter.delComment(context, comment, feedOwnerId);
    }

    @Override
    public void fetchLikeList(Context context, long ddwFeedId, int dwCount) {
        // Uses the short overload, so no watcher id, score or flag reaches the model.
        mFeedDetailLikeListPresenter.fetchLikeList(context, ddwFeedId, dwCount);
    }
}
