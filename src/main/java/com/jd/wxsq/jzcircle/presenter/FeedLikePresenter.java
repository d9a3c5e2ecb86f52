/*
 * Presenter for like and unlike actions. Clicks go to FeedLikeModel, which is constructed with
 * this presenter. On success it publishes a FeedLikeEvent or FeedUnlikeEvent holding the source
 * tag, feed id and user, and then updates the view. On failure only the view is updated. setFrom
 * changes the tag used by later events, and the tag object is a slot that callers can set and
 * read.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.event.FeedLikeEvent;
import com.jd.wxsq.event.FeedUnlikeEvent;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.model.FeedLikeModel;
import com.jd.wxsq.jzcircle.model.IFeedLikeModel;
import com.jd.wxsq.jzcircle.utils.CircleUtils;
import com.jd.wxsq.jzcircle.view.IFeedLikeView;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public class FeedLikePresenter implements IFeedLikePresenter {

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private Object mTag = null;

    private String from = "";

    private IFeedLikeModel mModel;
    private IFeedLikeView mView;

    public FeedLikePresenter(IFeedLikeView view, String from) {
        this.from = from;
        mModel = new FeedLikeModel(this);
        mView = view;
    }

    @Override
    public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
        mModel.onLikedClick(context, feed, user);
    }

    @Override
    public void likedSuccess(Feed feed, UserInfoBean user) {
        // The event is built from the current value of from, so a setFrom call before this point
        // changes which source the event names.
        CircleUtils.sendFeedLikeEvent(new FeedLikeEvent(from, feed.getId(), user));
        mView.likedSuccess(feed, user);
    }

    @Override
    public void likedFailed(Feed feed, UserInfoBean user) {
        mView.likedFailed(feed, user);
    }

    @Override
    public void onDislikedClick(Context context, Feed feed, UserInfoBean user) {
        mModel.onDislikedClick(context, feed, user);
    }

    @Override
    public void dislikedSuccess(Feed feed, UserInfoBean user) {
        CircleUtils.sendFeedUnLikeEvent(new FeedUnlikeEvent(from, feed.getId(), user));
        // The view method names differ from the presenter's (dislikeSuccess versus
        // dislikedSuccess).
        mView.dislikeSuccess(feed, user);
    }

    @Override
    public void dislikedFailed(Feed feed, UserInfoBean user) {
        mView.dislikeFailed(feed, user);
    }

    @Override
    public void setFrom(String from) {
        this.from = from;
    }

    public void setTag(Object object) {
        this.mTag = object;
    }

    public Object getTag() {
        return mTag;
    }
}
