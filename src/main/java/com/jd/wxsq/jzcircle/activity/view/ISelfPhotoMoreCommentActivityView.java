/*
 * Lets other code drive a comment screen: refresh its bottom comment layout, reach its comment
 * item view and comment manager, and report comment results or a deleted feed.
 */
package com.jd.wxsq.jzcircle.activity.view;

import com.jd.wxsq.jzcircle.activity.SelfPhotoMoreCommentActivity;
import com.jd.wxsq.jzcircle.model.CircleCommentManager;
import com.jd.wxsq.jzdal.bean.Comment;

public interface ISelfPhotoMoreCommentActivityView {
    void updateBottomCommentLayout();

    SelfPhotoMoreCommentActivity.CommentItemView getCommentItemView();

    CircleCommentManager getCommentManager();

    void addCommentSuccess(int position, Comment comment);

    void addCommentFailed();

    void feedAlreadyDeleted();
}
