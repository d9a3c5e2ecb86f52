/*
 * Implements IFeedModel by forwarding like and unlike clicks unchanged to an internal
 * FeedLikeModel. That FeedLikeModel is built in the constructor with the same presenter, so its
 * result callbacks reach this IFeedPresenter. Passing it there compiles only because
 * IFeedPresenter is assignable to IFeedLikePresenter.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.presenter.IFeedPresenter;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public class FeedModel implements IFeedModel {

	private static final String TAG = FeedModel.class.getSimpleName();

	private IFeedPresenter mFeedPresenter;
	
	private IFeedLikeModel mLikeModel;

	public FeedModel(IFeedPresenter presenter) {
		mFeedPresenter = presenter;
		mLikeModel = new FeedLikeModel(mFeedPresenter);
	}

	@Override
	public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
		mLikeModel.onLikedClick(context, feed, user);
	}

	@Override
	public void onDislikedClick(Context context, Feed feed, UserInfoBean user) {
		mLikeModel.onDislikedClick(context, feed, user);
	}
}
