/*
 * Captures a finished request's URL, request and decoded response so HttpListener.onSuccess can
 * run later, such as when posted to an Activity's UI thread.
 */
package com.jd.wxsq.jzhttp;

class SuccessRunnable<REQ, RESP> implements Runnable {
    private HttpListener<REQ, RESP> mListener;
    private String mUrl;
    private REQ mReq;
    private RESP mResp;

    public SuccessRunnable(HttpListener<REQ, RESP> listener, String url, REQ req, RESP resp) {
        mListener = listener;
        mUrl = url;
        mReq = req;
        mResp = resp;
    }

    @Override
    public void run() {
        mListener.onSuccess(mUrl, mReq, mResp);
    }
}
