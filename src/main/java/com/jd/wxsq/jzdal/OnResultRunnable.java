/*
 * Bundles a listener, a command code and request and response maps so the callback can run later
 * through any Runnable executor. With a null listener, run does nothing.
 */
package com.jd.wxsq.jzdal;

import java.util.HashMap;

/**
 * @ClassName: OnResultRunnable
 * @Description: 回调函数对象
 * 
 */
public class OnResultRunnable implements Runnable {
	private IDaoResultListener mListener = null; // 回调函数指针
	private int mCmd = 0;
	private HashMap<String, Object> mReq = null;
	private HashMap<String, Object> mResp = null;
	

	public OnResultRunnable(IDaoResultListener listener, int cmd,
			HashMap<String, Object> req, HashMap<String, Object> resp) {
		mListener = listener;
		mCmd = cmd;
		mReq = req;
		mResp = resp;
	}

	@Override
	public void run() {
		if (mListener != null) {
			mListener.onResult(mCmd, mReq, mResp);
		}
	}
}
