/*
 * Lets other code drive a circle detail screen: refresh its bottom comment counts, reach its
 * comment and like-bar views and comment manager, and report comment results or a deleted feed.
 */
package com.jd.wxsq.jzcircle.activity.view;

import com.jd.wxsq.jzcircle.activity.CircleDetailBaseActivity;
import com.jd.wxsq.jzcircle.model.CircleCommentManager;
import com.jd.wxsq.jzdal.bean.Comment;

public interface ICircleDetailBaseActivityView {
    void updateBottomCommentCounts();

    CircleDetailBaseActivity.CommentItemView getCommentItemView();

    CircleDetailBaseActivity.LikeBarItemView getLikeBarItemView();

    CircleCommentManager getCommentManager();

    void addCommentSuccess(int type, Comment comment);

    void addCommentFailed();

    void feedAlreadyDeleted();
}
