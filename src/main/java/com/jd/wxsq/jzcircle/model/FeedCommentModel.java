/*
 * Sends add-comment and delete-comment requests to the circle service and reports each outcome to
 * the presenter given at construction. Each call builds a request from the Comment and the feed
 * owner's id, starts HttpJson.get, and attaches a per-request listener holding that same Comment
 * object, so the callback can update it and pass it back. Adding with code 0 writes the server's
 * comment id into the Comment. Deleting counts 0 and APP_CIRCLE_DB_NO_DATA as success. Any
 * exception while reading a response is logged and reported as a failure.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;
import android.util.Log;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.http.CircleCommentAdd;
import com.jd.wxsq.jzcircle.http.CircleCommentDel;
import com.jd.wxsq.jzcircle.presenter.IFeedCommentPresenter;
import com.jd.wxsq.jzdal.bean.Comment;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;

public class FeedCommentModel implements IFeedCommentModel {

	private static final String TAG = FeedCommentModel.class.getSimpleName();
	
	/**
	 * Receives every callback from both listener classes; set once in the constructor.
	 */
	private IFeedCommentPresenter mPresenter;

	public FeedCommentModel(IFeedCommentPresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void addComment(Context context, Comment comment,
			long feedOwnerUserId) {
        // ddwUserId is the feed owner's id, not the commenter's; sponsor, receiver, property and
        // text are copied from the Comment as given.
        CircleCommentAdd.Req req = new CircleCommentAdd.Req();
        req.ddwUserId = feedOwnerUserId;
        req.ddwFeedId = comment.getFeedId();
        req.ddwUserId_oSponsor = comment.getSponsorId();
        req.ddwUserId_oReceiver = comment.getReceiverId();
        req.dwProperty = comment.getProperty();
        req.sMsg = comment.getContent();
        req.dwSource = "20160108";
        // Returns without waiting for the response; the outcome arrives later through
        // AddCommentListener.
        HttpJson.get(context, "http://circle.example/appcircle/CircleCommentAdd", req, "", new AddCommentListener(comment));
	}

	@Override
	public void delComment(Context context, Comment comment,
			long feedOwnerUserId) {
        CircleCommentDel.Req req = new CircleCommentDel.Req();
        req.ddwCommentId = comment.getId();
        req.ddwFeedId = comment.getFeedId();
        req.ddwUserId = feedOwnerUserId;
        req.dwOption = 1L;
        HttpJson.get(context, "http://circle.example/appcircle/CircleCommentDel", req, "", new OnDeleteCommentListener(comment));
	}
	
	private class AddCommentListener extends HttpListener<CircleCommentAdd.Req, CircleCommentAdd.Resp> {
		private Comment mComment;

		AddCommentListener(Comment comment) {
			mComment = comment;
		}

		@Override
		public void onFailure(String url, CircleCommentAdd.Req argument, Exception error) {
			mPresenter.addCommentFailed();
		}

		@Override
		public void onSuccess(String url, CircleCommentAdd.Req argument, CircleCommentAdd.Resp result) {
			try {
				final int resultCode = result.result;
				// Only code 0 stores the server id, e.g. ddwCommentId 42 makes mComment.getId()
				// return 42. Any other code still reaches addCommentSuccess with that code, so the
				// presenter must check resultCode itself.
				switch (resultCode) {
					case 0:
						long commentId = result.ddwCommentId;
						mComment.setId(commentId);
						break;
				}
				mPresenter.addCommentSuccess(resultCode, mComment);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mPresenter.addCommentFailed();
			}
		}
	}

	private class OnDeleteCommentListener extends HttpListener<CircleCommentDel.Req, CircleCommentDel.Resp> {

		private Comment mComment;

		public OnDeleteCommentListener(Comment comment) {
			mComment = comment;
		}

		@Override
		public void onFailure(String url, CircleCommentDel.Req argument, Exception error) {
			mPresenter.delCommentFailed();
		}

		@Override
		public void onSuccess(String url, CircleCommentDel.Req argument, CircleCommentDel.Resp result) {
			try {
				final int resultCode = result.result;
				// Unlike the add path, codes other than 0 and APP_CIRCLE_DB_NO_DATA are routed to
				// delCommentFailed here.
				switch (resultCode) {
					case 0:
					case CircleConstants.APP_CIRCLE_DB_NO_DATA: // feed already deleted
						mPresenter.delCommentSuccess(resultCode, mComment);
						break;
					default:
						mPresenter.delCommentFailed();
						break;
				}

			} catch (Exception e) {
				Log.e("OnDeleteComment", e.toString());
				mPresenter.delCommentFailed();
			}
		}
	}

}
