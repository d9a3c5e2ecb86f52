/*
 * Contract for the feed detail presenter: loading and toggling likes, paged comment loading, and
 * adding and deleting comments. The paging and deletion methods return Observables that the caller
 * must subscribe to.
 */
package com.jd.wxsq.jzcircle.activity.presenter;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

import java.util.ArrayList;

import rx.Observable;

public interface ICircleDetailBaseActivityPresenter {

    void fetchLikeList(Context context, Feed feed, int maxCount);

    void onLikeStateChange(Context context, Feed feed, UserInfoBean user);

    Observable<ArrayList<Comment>> fetchCommentList(Context context, Feed feed);

    void addComment(Context context, Comment comment, Feed feed);

    Observable<Comment> delComment(Context context, Comment comment, Feed feed);


}
