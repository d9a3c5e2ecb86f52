/*
 * Presenter for feed-level like actions that splits the work between two objects. Clicks go to
 * FeedModel, which is built with this presenter and reports back through the liked and disliked
 * result methods. Those results are handed to an inner FeedLikePresenter that shares the same view
 * and source tag, and it publishes the like events and updates the view. This class never calls
 * the inner presenter's own click methods.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.model.FeedModel;
import com.jd.wxsq.jzcircle.model.IFeedModel;
import com.jd.wxsq.jzcircle.view.IFeedView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public class FeedPresenter implements IFeedPresenter {
    /**
     * Kept in step with the inner presenter by setFrom; in this class it is only written, never
     * read.
     */
    private String from;

    private IFeedModel mFeedModel;
    private IFeedView mFeedView;
    private IFeedLikePresenter mLikePresenter;

    public FeedPresenter(IFeedView view, String from) {
        this.from = from;
        mFeedModel = new FeedModel(this);
        mFeedView = view;
        mLikePresenter = new FeedLikePresenter(mFeedView, from);
    }

    @Override
    public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
        mFeedModel.onLikedClick(context, feed, user);
    }

    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        mLikePresenter.likedSuccess(feed, user);
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {
        mLikePresenter.likedFailed(feed, user);
    }

    @Override
    public void onDislikedClick(Context context, Feed feed, UserInfoBean user) {
        mFeedModel.onDislikedClick(context, feed, user);
    }

    @Override
    public void dislikedSuccess(Feed feed, UserInfoBean user) {
        mLikePresenter.dislikedSuccess(feed, user);
    }

    @Override
    public void dislikedFailed(Feed feed, UserInfoBean user) {
        mLikePresenter.dislikedFailed(feed, user);
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
        // The inner presenter keeps its own copy of the tag for building events, so both copies
        // must be updated or events would keep naming the old source.
        mLikePresenter.setFrom(from);
    }
}
