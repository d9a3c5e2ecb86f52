/*
 * Contract for the comment-detail screen presenter: like or unlike a feed, add or delete a
 * comment, and fetch comments or likes for a feed by id. The comment fetch also takes a score and
 * a count.
 */
package com.jd.wxsq.jzcircle.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

/**
 * 评论详情界面 Presenter
 */
public interface ICommentActivityPresenter {

    void onLikedClick(Context context, Feed feed, UserInfoBean user);

    void onDislikedClick(Context context, Feed feed, UserInfoBean user);

    void addComment(Context context, Comment comment, long feedOwnerId);

    void delComment(Context context, Comment comment, long feedOwnerId);

    void fetchCommentList(Context context, long ddwFeedId, long dwScore, int dwCount);

    void fetchLikeList(Context context, long ddwFeedId, int dwCount);
}
