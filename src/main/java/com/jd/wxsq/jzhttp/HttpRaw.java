/*
 * Fetches a url and passes the raw okhttp Response, together with the Request that produced it, to
 * the listener. get builds a forced-network GET with Referer, Cookie and User-Agent headers.
 * multipartPost enqueues a Request the caller has already built, unchanged. GetRawCallback calls
 * the listener directly on the okhttp callback thread and never switches to the UI thread.
 */
package com.jd.wxsq.jzhttp;

import android.content.Context;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class HttpRaw {

	/**
	 * 得到原始数据body
	 * @param url url
	 * @param refer 如果不需要可以给""
	 */
	public static void get(Context context, final String url, String refer,
			HttpListener<Request, Response> listener) {
		try {
			// A null refer makes the Referer header fail. That error is printed and passed to the
			// listener.
			Request okreq = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK)
					.addHeader("Referer", refer)
					.addHeader("Cookie", OkHttp.getCookies(context, url))
					.addHeader("User-Agent", OkHttp.getUserAgent(context)).get().build();
			OkHttp.getClient().newCall(okreq)
					.enqueue(new GetRawCallback(context, url, okreq, listener));
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				// The request argument is null here because building it failed; the cause is
				// wrapped in an IOException.
				listener.onFailure(url, null, new IOException(e));
			}
		}
	}


	public static void multipartPost(Context context, final String url, Request request, String refer,
			HttpListener<Request, Response> listener) {
		try {
			// Failures while enqueuing are only printed; the listener is not told.
			OkHttp.getClient().newCall(request)
					.enqueue(new GetRawCallback(context, url, request, listener));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到原始的数据Body
	 *
	 */
	private static class GetRawCallback implements Callback {

		private WeakReference<Context> mContextRef;
		private String mUrl;
		private Request mReq;
		private HttpListener<Request, Response> mListener;

		public GetRawCallback(Context context, String url, Request req,
				HttpListener<Request, Response> listener) {
			mContextRef = new WeakReference<Context>(context);
			mUrl = url;
			mReq = req;
			mListener = listener;
		}

		@Override
		public void onFailure(Request request, IOException e) {
			Context context = mContextRef.get();
			if (context != null && mListener != null) {
				// Runs on okhttp's callback thread, so a listener that touches views has to post
				// to the UI thread itself.
				mListener.onFailure(mUrl, mReq, e);
			}
		}

		@Override
		public void onResponse(Response response) throws IOException {
			Context context = mContextRef.get();
			if (context != null && mListener != null) {
				// The listener receives the open Response and owns its body, so it has to read or
				// close it.
				mListener.onSuccess(mUrl, mReq, response);
			} else if (response.body() != null) {
				// No one will read this body, so it is closed here to release the connection.
				response.body().close();
			}

		}
	}

	private static class ClothesSearch {
		public static final String url =
				"http://api-search.example/clothes/search/";

	}
}
