/*
 * Contract for the official comment-detail screen presenter: like or unlike a feed, add or delete
 * a comment, and fetch the like list. Unlike the plain comment screen, it offers no comment-list
 * fetch.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

/**
 * 官方评论详情界面Presenter接口
 */
public interface IOfficialCommentActivityPresenter {

    void onLikedClick(Context context, Feed feed, UserInfoBean user);

    void onUnlikedClick(Context context, Feed feed, UserInfoBean user);

    void addComment(Context context, Comment comment, long feedOwnerId);

    void delComment(Context context, Comment comment, long feedOwnerId);

    void fetchLikeList(Context context, long ddwFeedId, int dwCount);
}
