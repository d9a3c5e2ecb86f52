/*
 * Requests a feed's like list from the circle service and reports to a caller-supplied
 * OnFetchLikeListListener rather than a fixed presenter. The short overload delegates to the full
 * one with watcher id 0, score 0, flag 1 and count plus one. Both overloads do nothing when count
 * is 0, so the listener then gets no callback at all. The response maps code 0 with a non-null
 * list to success and APP_CIRCLE_DB_NO_DATA to feedAlreadyDeleted. Any other code, a null list or
 * an exception goes to fetchLikeListFailed.
 */
package com.jd.wxsq.jzcircle.model;

import android.content.Context;
import android.util.Log;

import com.jd.wxsq.jzcircle.CircleConstants;
import com.jd.wxsq.jzcircle.bean.User;
import com.jd.wxsq.jzcircle.http.CircleGetFeedLikeList;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;

public class FeedDetailLikeListModel implements IFeedDetailLikeListModel {

	private static final String TAG = FeedDetailLikeListModel.class.getSimpleName();
	
	@Override
	public void fetchLikeList(Context context, long feedId, int count,
			OnFetchLikeListListener listener) {
		if (count != 0) {
			// Example: count 10 requests 11 entries starting from score 0.
			fetchLikeList(context, feedId, 0l, 0l, count + 1, 1, listener);
		}
	}

	@Override
	public void fetchLikeList(Context context, long feedId, long ddwWatcherId, long score, int count, int flag,
                              OnFetchLikeListListener listener) {
		if (count != 0) {
	        CircleGetFeedLikeList.Req req = new CircleGetFeedLikeList.Req();
	        req.ddwFeedId = feedId;
	        // The score is sent as a string through ConvertUtil rather than as a number.
	        req.ddwScore = ConvertUtil.toString(score);
	        req.dwCounts = count;
	        req.dwScrollFlag = flag;
	        req.ddwWatcherId = ddwWatcherId;
	        HttpJson.get(context, "http://circle.example/appcircle/CircleGetFeedLikeList", req, "", new OnGetLikeListListener(listener));
		}
	}

	private class OnGetLikeListListener extends HttpListener<CircleGetFeedLikeList.Req, CircleGetFeedLikeList.Resp> {
		
		private OnFetchLikeListListener listener;
		
		public OnGetLikeListListener(OnFetchLikeListListener listener) {
			this.listener = listener;
		}

		@Override
		public void onFailure(String url, CircleGetFeedLikeList.Req argument,
				Exception error) {
			listener.fetchLikeListFailed();
		}

		@Override
		public void onSuccess(String url, CircleGetFeedLikeList.Req argument,
				CircleGetFeedLikeList.Resp result) {
			try {
				final int resultCode = result.result;
				switch (resultCode) {
					case 0:
						if (result.vecLikeInfo != null) {
							// totalCounts comes from the server as is and need not equal the size
							// of vecLikeInfo.
							listener.fetchLikeListSuccess(resultCode, result.vecLikeInfo, result.totalCounts);
						} else {
							listener.fetchLikeListFailed();
						}
						break;
					case CircleConstants.APP_CIRCLE_DB_NO_DATA: // feed already deleted
						listener.feedAlreadyDeleted();
						break;
					default:
						listener.fetchLikeListFailed();
						break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				listener.fetchLikeListFailed();
			}
		}
	}
	
	/**
	 * Only one of these three methods is called per response; none is called when count was 0.
	 */
	public interface OnFetchLikeListListener {
		
		void fetchLikeListSuccess(int resultCode, ArrayList<User> likeList, int totalCount);
		
		void fetchLikeListFailed();
		
		void feedAlreadyDeleted();
	}
}
