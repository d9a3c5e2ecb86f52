/*
 * Data contract for the feed detail screen: each method returns an rx Observable of a response
 * type, covering paged comment and like lists, adding or removing a like and adding or deleting a
 * comment.
 */
package com.jd.wxsq.jzcircle.activity.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.http.CircleCommentAdd;
import com.jd.wxsq.jzcircle.http.CircleCommentDel;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.http.CircleGetFeedLikeList;
import com.jd.wxsq.jzcircle.http.CircleLikeAdd;
import com.jd.wxsq.jzcircle.http.CircleLikeDel;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

import rx.Observable;

public interface ICircleDetailBaseActivityModel {
	/**
	 * Comment paging is cursor-based, taking the last seen comment id and a page size, whereas
	 * like paging takes a page number.
	 */
	public Observable<CircleGetFeedCommentList.Resp> fetchCommentList(Context ctx, long faceUrlId, long lastCommentId, int size);
	public Observable<CircleGetFeedLikeList.Resp> fetchLikeList(Context ctx, long faceUrlId, int pageNum);
	public Observable<CircleLikeAdd.Resp> onCircleLikeAdd(Context ctx,
            Feed feed, UserInfoBean mUserInfo, String from);
    public Observable<CircleLikeDel.Resp> onCircleLikeDel(Context ctx,
            Feed feed, UserInfoBean mUserInfo, String from);
    public Observable<CircleCommentAdd.Resp> addComment(Context ctx, Comment comment, long replyId, String countTag);
    public Observable<CircleCommentDel.Resp> delComment(Context ctx, Comment comment, long commentId, String countTag);
}
