/*
 * Presenter that sends comment add and delete requests to FeedCommentModel, which is built with
 * this presenter. It also receives their outcomes through the result methods. On success it first
 * publishes a feed-wide event holding the source tag, the comment's feed id and a copy of the
 * comment, then tells the view. On failure only the view is told.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.event.FeedAddCommentEvent;
import com.jd.wxsq.event.FeedDelCommentEvent;
import com.jd.wxsq.jzcircle.model.FeedCommentModel;
import com.jd.wxsq.jzcircle.model.IFeedCommentModel;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.IFeedCommentView;
import com.jd.wxsq.jzdal.bean.Comment;

public class FeedCommentPresenter implements IFeedCommentPresenter {
    /**
     * The empty default is replaced in the constructor, so events carry whatever tag the caller
     * passed, including null.
     */
    private String from = "";

    private IFeedCommentModel mModel;
    private IFeedCommentView mView;

    public FeedCommentPresenter(IFeedCommentView view, String from) {
        this.from = from;
        mModel = new FeedCommentModel(this);
        mView = view;
    }

    @Override
    public void addCommentSuccess(int iRet, Comment comment) {
        try {
            // The event gets a clone, so event listeners and the view hold separate Comment
            // objects. If cloning throws, the event is skipped and the trace printed, but the view
            // is still notified below.
            CircleUtils.sendFeedAddCommentEvent(new FeedAddCommentEvent(from, comment.getFeedId(), comment.clone()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mView.addCommentSuccess(iRet, comment);
    }

    @Override
    public void addCommentFailed() {
        mView.addCommentFailed();
    }

    @Override
    public void delCommentSuccess(int iRet, Comment comment) {
        try {
            // Same order as for adding: publish the event with a cloned comment first, then update
            // the view even if cloning failed.
            CircleUtils.sendFeedDelCommentEvent(new FeedDelCommentEvent(from, comment.getFeedId(), comment.clone()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mView.delCommentSuccess(iRet, comment);
    }

    @Override
    public void delCommentFailed() {
        mView.delCommentFailed();
    }

    @Override
    public void addComment(Context context, Comment comment, long feedOwnerId) {
        mModel.addComment(context, comment, feedOwnerId);
    }

    @Override
    public void delComment(Context context, Comment comment, long feedOwnerId) {
        mModel.delComment(context, comment, feedOwnerId);
    }
}
