/*
 * Sends a HEAD request built from a request object and hands the raw okhttp Response to the
 * listener. The object's fields are serialized into the query string with the anti-XSS token
 * appended, and Referer, Cookie and User-Agent headers are added. The call is enqueued, and
 * GetHeadCallback routes the result back. When the context is an Activity, the listener runs on
 * its UI thread unless the Activity is finishing; otherwise it runs on the okhttp callback thread.
 */
package com.jd.wxsq.jzhttp;

import android.app.Activity;
import android.content.Context;

import com.jd.wxsq.jzdal.dao.UserDao;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class HttpHead {

	public static <REQ> void head(Context context, final String url,
			final REQ req, String refer, HttpListener<REQ, Response> listener) {

		try {
			// The query becomes url + "?" + the fields joined by "&" + the token string, with
			// nothing inserted between the fields and the token.
			String data = ReflectSerializer.serialize(req, "&");
			Request okreq = new Request.Builder()
					.url(url + "?" + data + UserDao.getAntiXssToken())
					.addHeader("Referer", refer)
					.cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Cookie", OkHttp.getCookies(context, url))
					.addHeader("User-Agent", OkHttp.getUserAgent(context)).head()
					.build();
			OkHttp.getClient().newCall(okreq)
					.enqueue(new GetHeadCallback<REQ>(context, url, req, listener));
		} catch (Exception e) {
			// Errors from building or enqueuing the request reach the listener synchronously, on
			// the caller's thread.
			if (listener != null) {
				listener.onFailure(url, req, e);
			}
		}
	}

	private static class GetHeadCallback<REQ> implements Callback {

		private WeakReference<Context> mContextRef;
		private String mUrl;
		private REQ mReq;
		private HttpListener<REQ, Response> mListener;

		public GetHeadCallback(Context context, String url, REQ req,
							   HttpListener<REQ, Response> listener) {
			// Held weakly so a pending request does not keep the context alive; once it is
			// collected, the result is dropped without any callback.
			mContextRef = new WeakReference<Context>(context);
			mUrl = url;
			mReq = req;
			mListener = listener;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			Context context = mContextRef.get();
			if (context != null && mListener != null) {
				onFailure(context, mListener, mUrl, mReq, e);
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Context context = mContextRef.get();
			if (context != null && mListener != null) {
				onSuccess(context, mListener, mUrl, mReq, response);
			}

		}

		private void onFailure(Context context,
				HttpListener<REQ, Response> listener, String url, REQ req,
				Exception e) {
			// A finishing Activity gets no callback at all, neither here nor in onSuccess.
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					((Activity) context).runOnUiThread(new FailureRunnable<REQ, Response>(
							listener, url, req, e));
				}
			} else {
				listener.onFailure(url, req, e);
			}

		}

		private void onSuccess(Context context,
				HttpListener<REQ, Response> listener, String url, REQ req,
				Response resp) {

			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					((Activity) context).runOnUiThread(new SuccessRunnable<REQ, Response>(
							listener, url, req, resp));
				}
			} else {
				listener.onSuccess(url, req, resp);
			}
		}
	}

}
