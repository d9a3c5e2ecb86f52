/*
 * Callbacks reporting whether liking or un-liking a feed succeeded or failed, each given the feed
 * and the user involved.
 */
package com.jd.wxsq.jzcircle.view;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

public interface IFeedLikeView {
    void likedSuccess(Feed feed, UserInfoBean userInfoBean);

    void likedFailed(Feed feed, UserInfoBean userInfoBean);

    void dislikeSuccess(Feed feed, UserInfoBean userInfoBean);

    void dislikeFailed(Feed feed, UserInfoBean userInfoBean);
}
