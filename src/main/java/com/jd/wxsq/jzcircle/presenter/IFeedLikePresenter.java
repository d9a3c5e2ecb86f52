/*
 * Adds to the like model contract the result callbacks for like and unlike, plus a setter for the
 * source tag carried by events.
 */
package com.jd.wxsq.jzcircle.presenter;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.model.IFeedLikeModel;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public interface IFeedLikePresenter extends IFeedLikeModel {
    void likedSuccess(Feed feed, UserInfoBean user);

    void likedFailed(Feed feed, UserInfoBean user);

    void dislikedSuccess(Feed feed, UserInfoBean user);

    void dislikedFailed(Feed feed, UserInfoBean user);

    void setFrom(String from);
}
