/*
 * Declares one no-argument callback, onPullDownStatus, for implementers.
 */
package com.jd.wxsq.jzwebview;

public interface OnWebViewPullDownToRefreshListener {
    public void onPullDownStatus();
}
