/*
 * Turns off pull-to-refresh on the web view for message-related pages matched by substring, and
 * returns false in every case so other handling continues.
 */
package com.jd.wxsq.app.urlfilter;

import android.content.Context;

import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.jd.wxsq.jzwebview.UrlFilter;

public enum ChatUrlFilter implements UrlFilter {
    INSTANCE;

    @Override
    public boolean action(Context context, SwipeRefreshWebView view, String url) {
        //消息相关页面禁用下拉刷新
        if (url != null &&
                (url.contains("wqmsg/dongdong/goodsquery")
                        || url.contains("chat")
                        || url.contains("merchant"))) {
            view.setEnabled(false);
        }
        return false;
    }
}
