/*
 * Callbacks that a comment screen receives: results of the comment-list and like-list fetches and
 * notice of a deleted feed, plus the inherited like and comment callbacks.
 */
package com.jd.wxsq.jzcircle.view;

import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzdal.bean.Comment;

import java.util.ArrayList;

public interface ICommentActivityView extends IFeedView, IFeedCommentView {
    public void fetchCommentListSuccess(int type, long feedId, int totalCount, ArrayList<Comment> commentList);

    public void fetchCommentListFailed();

    void feedAlreadyDeleted();

    void fetchLikeListSuccess(int type, ArrayList<User> likeUserList, int totalCount);

    void fetchLikeListFailed();
}
