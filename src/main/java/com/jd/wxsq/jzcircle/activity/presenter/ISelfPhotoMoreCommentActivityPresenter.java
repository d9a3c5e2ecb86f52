/*
 * Contract for the comment list screen of a self-photo feed: paged comment loading returned as an
 * Observable, plus adding and deleting comments.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.Comment;

import java.util.ArrayList;

import rx.Observable;

public interface ISelfPhotoMoreCommentActivityPresenter {

    Observable<ArrayList<Comment>> fetchCommentList(Context context, Feed feed);

    void addComment(Context context, Comment comment, Feed feed);

    void delComment(Context context, Comment comment, Feed feed);
}
