/*
 * Presenter for the comment-detail screen that sends each user action to a helper and relays each
 * list result to the view. Like and unlike go through a FeedPresenter, and adding or deleting a
 * comment goes through a FeedCommentPresenter; both receive the same view and source tag. Comment
 * and like lists are fetched through CommentActivityModel, and its listener callbacks are
 * forwarded one to one onto the view. Because the view is handed straight to both helpers,
 * ICommentActivityView must be usable as an IFeedView and as an IFeedCommentView.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.model.CommentActivityModel;
import com.jd.wxsq.jzcircle.model.ICommentActivityModel;
import com.jd.wxsq.jzcircle.view.ICommentActivityView;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

import java.util.ArrayList;

public class CommentActivityPresenter implements ICommentActivityPresenter {
    private ICommentActivityView mCommentActivityView;

    private ICommentActivityModel mModel;

    private IFeedPresenter mFeedPresenter;
    private IFeedCommentPresenter mFeedCommentPresenter;

    /**
     * Source tag read only in the constructor, where it is passed to both helpers; they attach it
     * to the events they publish.
     */
    private String from;

    public CommentActivityPresenter(ICommentActivityView view, String from) {
        mCommentActivityView = view;
        this.from = from;
        mFeedPresenter = new FeedPresenter(mCommentActivityView, from);
        mFeedCommentPresenter = new FeedCommentPresenter(mCommentActivityView, from);
        // The model also gets a reference to this presenter, but list results come back through
        // the listener passed with each fetch call.
        mModel = new CommentActivityModel(this);
    }

    @Override
    public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
        mFeedPresenter.onLikedClick(context, feed, user);
    }

    @Override
    public void onDislikedClick(Context context, Feed feed, UserInfoBean user) {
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
    public void fetchCommentList(Context context, long ddwFeedId, long ddwScore, int dwCount) {
        // Success passes the return code, current score, has-more flag and comment list through
        // unchanged. feedAlreadyDeleted is reported as its own outcome, separate from a failed
        // fetch, so the view can react to it differently.
        mModel.fetchCommentList(context, ddwFeedId, ddwScore, dwCount, new CommentActivityModel.OnFetchCommentsListListener() {
            @Override
            public void fetchCommentListSuccess(int iRet, long dwCurscore, int dwHasMore, ArrayList<Comment> vecComment) {
                mCommentActivityView.fetchCommentListSuccess(iRet, dwCurscore, dwHasMore, vecComment);
            }

            @Override
            public void fetchCommentListFailed() {
                mCommentActivityView.fetchCommentListFailed();
            }

            @Override
            public void feedAlreadyDeleted() {
                mCommentActivityView.feedAlreadyDeleted();
            }
        });
    }

    @Override
    public void fetchLikeList(Context context, long ddwFeedId, int dwCount) {
        // Mirrors fetchCommentList: success carries the return code, the liker list and the total
        // like count, and a deleted feed again gets its own view call.
        mModel.fetchLikeList(context, ddwFeedId, dwCount, new CommentActivityModel.OnFetchLikeListListener() {
            @Override
            public void fetchLikeListSuccess(int iRet, ArrayList<User> vecLikeInfo, int dwTotalLikeCnt) {
                mCommentActivityView.fetchLikeListSuccess(iRet, vecLikeInfo, dwTotalLikeCnt);
            }

            @Override
            public void fetchLikeListFailed() {
                mCommentActivityView.fetchLikeListFailed();
            }

            @Override
            public void feedAlreadyDeleted() {
                mCommentActivityView.feedAlreadyDeleted();
            }
        });
    }
}
