/*
 * Reuses the whole ShareWXCommand flow with type set to 1, which shareWX sends as the request's
 * scene instead of the default 0.
 */
package com.jd.wxsq.app.jsapi.share;

import android.content.Context;

import com.jd.wxsq.app.jsapi.CommandCallback;

/**
 * @description 微信朋友圈分享
 * @returns 执行结果
 */
public class ShareWXCircleCommand extends ShareWXCommand {
    public ShareWXCircleCommand(Context context, CommandCallback callback) {
        super(context, callback);
        this.type = 1;
    }
}
