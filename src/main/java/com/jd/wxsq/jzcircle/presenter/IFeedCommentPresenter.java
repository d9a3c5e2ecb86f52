/*
 * Adds the add and delete result callbacks to the comment model contract, so one object can issue
 * requests and receive their outcomes.
 */
package com.jd.wxsq.jzcircle.presenter;

import com.jd.wxsq.jzcircle.model.IFeedCommentModel;
import com.jd.wxsq.jzdal.bean.Comment;

public interface IFeedCommentPresenter extends IFeedCommentModel {
    void addCommentSuccess(int iRet, Comment comment);

    void addCommentFailed();

    void delCommentSuccess(int iRet, Comment comment);

    void delCommentFailed();
}
