/*
 * Sends like and unlike requests for a Feed on behalf of a user. When the response arrives, it
 * updates that Feed's like count and isLike flag in place and then notifies the presenter. Each
 * request carries the feed owner id, the feed id and the user's wid, and its listener keeps the
 * same Feed and UserInfoBean objects for the callbacks. A like succeeds on 0,
 * APP_CIRCLE_DB_NO_DATA or APP_CIRCLE_LIKE_ADD_REPEAT; an unlike succeeds on 0 or
 * APP_CIRCLE_DB_NO_DATA. Other codes and transport failures call the matching failed method. The
 * Feed is not touched before a response.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;
import android.util.Log;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleLikeAdd;
import com.jd.wxsq.jzcircle.http.CircleLikeDel;
import com.jd.wxsq.jzcircle.presenter.IFeedLikePresenter;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

public class FeedLikeModel implements IFeedLikeModel {

    private static final String TAG = FeedLikeModel.class.getSimpleName();

    /**
     * Target of all four result callbacks, supplied by the constructor.
     */
    private IFeedLikePresenter mPresenter;

    public FeedLikeModel(IFeedLikePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLikedClick(Context context, Feed feed, UserInfoBean user) {
        // The try covers only building and sending the request; an exception here is logged and
        // the presenter gets no callback at all.
        try {
            CircleLikeAdd.Req req = new CircleLikeAdd.Req();
            req.ddwUserId = feed.getUserId();
            req.ddwFeedId = feed.getId();
            req.ddwUserId_oSponsor = user.getWid();
            HttpJson.get(context, "http://circle.example/appcircle/CircleLikeAdd", req, "", new OnCircleLikeAddListener(feed, user));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onDislikedClick(Context context, Feed feed, UserInfoBean user) {
        try {
            CircleLikeDel.Req req = new CircleLikeDel.Req();
            req.ddwUserId = feed.getUserId();
            req.ddwFeedId = feed.getId();
            req.ddwLikeSponsorId = user.getWid();
            HttpJson.get(context, "http://circle.example/appcircle/CircleLikeDel", req, "", new OnCircleLikeDelListener(feed, user));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Holds the Feed and user for one request, so concurrent clicks on different feeds report back
     * their own objects.
     */
    private class OnCircleLikeAddListener extends HttpListener<CircleLikeAdd.Req, CircleLikeAdd.Resp> {

        Feed mFeed;
        UserInfoBean mUser;

        public OnCircleLikeAddListener(Feed feed, UserInfoBean user) {
            mFeed = feed;
            mUser = user;
        }

        @Override
        public void onFailure(String url, CircleLikeAdd.Req argument, Exception error) {
            mPresenter.likedFailed(mFeed, mUser);
        }

        @Override
        public void onSuccess(String url, CircleLikeAdd.Req argument, CircleLikeAdd.Resp result) {
            final int resultCode = result.result;

            switch (resultCode) {
                case 0:
                case CircleConstants.APP_CIRCLE_DB_NO_DATA: // feed already deleted
                case CircleConstants.APP_CIRCLE_LIKE_ADD_REPEAT:
                    // Adds one to the count the Feed holds at response time, e.g. 5 becomes 6,
                    // with isLike set to 1; the repeat code takes this same path.
                    mFeed.setLikeCounts(mFeed.getLikeCounts() + 1);
                    mFeed.setIsLike(1);
                    mPresenter.likedSuccess(mFeed, mUser);
                    break;
                default:
                    mPresenter.likedFailed(mFeed, mUser);
                    break;
            }
        }
    }

    private class OnCircleLikeDelListener extends HttpListener<CircleLikeDel.Req, CircleLikeDel.Resp> {
        Feed mFeed;
        UserInfoBean mUser;

        public OnCircleLikeDelListener(Feed feed, UserInfoBean user) {
            mFeed = feed;
            mUser = user;
        }


        @Override
        public void onFailure(String url, CircleLikeDel.Req argument, Exception error) {
            mPresenter.dislikedFailed(mFeed, mUser);
        }

        @Override
        public void onSuccess(String url, CircleLikeDel.Req argument, CircleLikeDel.Resp result) {
            final int resultCode = result.result;

            switch (resultCode) {
                case 0:
                case CircleConstants.APP_CIRCLE_DB_NO_DATA: // feed already deleted
                    // Subtracts one from the Feed's current count, e.g. 6 becomes 5, and sets
                    // isLike to 0 before dislikedSuccess.
                    mFeed.setLikeCounts(mFeed.getLikeCounts() - 1);
                    mFeed.setIsLike(0);
                    mPresenter.dislikedSuccess(mFeed, mUser);
                    break;
                default:
                    mPresenter.dislikedFailed(mFeed, mUser);
                    break;
            }
        }
    }
}
