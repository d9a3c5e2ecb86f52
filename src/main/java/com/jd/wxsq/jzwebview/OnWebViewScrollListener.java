package com.jd.wxsq.jzwebview;

public interface OnWebViewScrollListener {
	/**
     * Called when scroll changed, See {@link android.view.View#onScrollChanged}
     *
     * @param left Current horizontal scroll origin
     * @param top Current vertical scroll origin
     * @param oldLeft Previous horizontal scroll origin
     * @param oldTop Previous vertical scroll origin
     */
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
