/*
 * Loads a feed's comments and likes for the comment screen and reports each outcome through a
 * three-way listener: success, failure or feed deleted. Comments are fetched over HTTP, and
 * GetCommentsListener turns the response's result code into one of those callbacks. Likes go
 * through a FeedDetailLikeListModel created in the constructor, whose callbacks are passed
 * one-to-one to this class's OnFetchLikeListListener.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.http.CircleGetFeedCommentList;
import com.jd.wxsq.jzcircle.presenter.ICommentActivityPresenter;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

import java.util.ArrayList;

public class CommentActivityModel implements ICommentActivityModel{
	private static final String TAG = CommentActivityModel.class.getSimpleName();
	private ICommentActivityPresenter mPresenter;
	private FeedDetailLikeListModel mFeedDetailLikeListModel;

	public CommentActivityModel(ICommentActivityPresenter presenter){
		mPresenter = presenter;
		mFeedDetailLikeListModel = new FeedDetailLikeListModel();
	}
	
	@Override
	public void fetchCommentList(Context context, final long feedId,final long score,final int count,OnFetchCommentsListListener listener) {
		CircleGetFeedCommentList.Req req = new CircleGetFeedCommentList.Req();
		req.ddwFeedId = feedId;
		req.ddwWatcherId = UserDao.getLoginWid();
		req.ddwScore = score;
		req.dwCounts = count;
		HttpJson.get(context,"http://api.example/appcircle/CircleGetFeedCommentList", req, "", new GetCommentsListener(listener));
	}

	/**
	 * Turns the comment-list HTTP result into exactly one of the OnFetchCommentsListListener
	 * callbacks, except in the case noted in the catch below.
	 */
	private class GetCommentsListener extends HttpListener<CircleGetFeedCommentList.Req,CircleGetFeedCommentList.Resp> {

		OnFetchCommentsListListener listListener;

		public GetCommentsListener(OnFetchCommentsListListener listListener){
			this.listListener = listListener;
		}

		@Override
		public void onFailure(String url, CircleGetFeedCommentList.Req request, Exception exception) {
            listListener.fetchCommentListFailed();
		}

		@Override
		public void onSuccess(String url, CircleGetFeedCommentList.Req req, CircleGetFeedCommentList.Resp data) {
			try {
				// Result 0 passes the next score and hasMore on for paging. Result
				// APP_CIRCLE_DB_NO_DATA reports the feed as deleted.
				switch (data.result){
					case 0:
						listListener.fetchCommentListSuccess(data.result, data.ddwNextScore, data.dwHasMore, data.vecCommentInfo);
						break;
					case CircleConstants.APP_CIRCLE_DB_NO_DATA:
						listListener.feedAlreadyDeleted();
						break;
					default:
						listListener.fetchCommentListFailed();
						break;
				}
			}catch(Exception e){
				listListener.fetchCommentListFailed();
			}
		}
	}
	
	@Override
	public void fetchLikeList(Context context, final long feedId, final int maxCount, final OnFetchLikeListListener listener) {
		// Passes each of the like model's three callbacks to the matching method of listener, with
		// the arguments unchanged.
		mFeedDetailLikeListModel.fetchLikeList(context, feedId, maxCount, new FeedDetailLikeListModel.OnFetchLikeListListener() {
			@Override
			public void fetchLikeListSuccess(int reCode, ArrayList<User> vecLikeInfo, int totalCounts) {
				listener.fetchLikeListSuccess(reCode, vecLikeInfo, totalCounts);
			}

			@Override
			public void fetchLikeListFailed() {
				listener.fetchLikeListFailed();
			}

			@Override
			public void feedAlreadyDeleted() {
				listener.feedAlreadyDeleted();
			}
		});
	}
	public interface OnFetchLikeListListener {
		public void fetchLikeListSuccess(int reCode, ArrayList<User> vecLikeInfo, int totalCounts);
		public void fetchLikeListFailed();
		public void feedAlreadyDeleted();
	}
	
	public interface OnFetchCommentsListListener {
		public void fetchCommentListSuccess(int result,long score,int hasMore,ArrayList<Comment> commentList);
		public void fetchCommentListFailed();
		public void feedAlreadyDeleted();
	}

}
