/*
 * Callbacks a scroll watcher calls to show or hide a scroll-to-top button.
 */
package com.jd.wxsq.jzcircle.utils;

/**
 * recycler滑动监听接口
 */
public interface OnScrollStateChange {
    void shouldShowScrollTopBtn();

    void shouldHideScrollTopBtn();
}
