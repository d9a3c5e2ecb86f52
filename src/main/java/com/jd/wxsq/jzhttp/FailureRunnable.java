/*
 * Holds one onFailure call, with its url, request and exception, so it can be passed to
 * runOnUiThread and delivered on the UI thread.
 */
package com.jd.wxsq.jzhttp;

class FailureRunnable<REQ, RESP> implements Runnable {

	private HttpListener<REQ, RESP> mListener;
	private String mUrl;
	private REQ mReq;
	private Exception mException;

	public FailureRunnable(HttpListener<REQ, RESP> listener, String url,
			REQ req, Exception e) {
		mListener = listener;
		mUrl = url;
		mReq = req;
		mException = e;
	}

	@Override
	public void run() {
		mListener.onFailure(mUrl, mReq, mException);
	}
}
