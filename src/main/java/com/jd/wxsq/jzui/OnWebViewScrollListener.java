/*
 * Callback that receives new and old scroll offsets, including on touch-down.
 */
package com.jd.wxsq.jzui;

public interface OnWebViewScrollListener {

    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
