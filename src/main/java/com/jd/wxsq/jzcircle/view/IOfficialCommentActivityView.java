/*
 * Official comment screen contract combining the like, comment and like-list callbacks.
 */
package com.jd.wxsq.jzcircle.view;

public interface IOfficialCommentActivityView extends IFeedView, IFeedCommentView, IFeedDetailLikeListView {
}
