package com.jd.wxsq.frameworks.ui;

/**
 * Receives scroll offset changes. The new offsets come before the old ones.
 */
public interface OnWebViewScrollListener {
    /**
     * Called when the scroll changed.
     */
    void onScrollChanged(int x, int y, int oldX, int oldY);
}
