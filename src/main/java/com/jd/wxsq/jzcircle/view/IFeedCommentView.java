/*
 * Callbacks reporting whether adding or deleting a comment succeeded or failed.
 */
package com.jd.wxsq.jzcircle.view;

import com.jd.wxsq.jzdal.bean.Comment;

public interface IFeedCommentView {

    void addCommentSuccess(int commentId, Comment obj);

    void addCommentFailed();

    void delCommentSuccess(int commentId, Comment obj);

    void delCommentFailed();

}
