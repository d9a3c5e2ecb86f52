/*
 * Reuses the whole ShareQQCommand flow with type set to 1, so the request is sent without the
 * cflag extra.
 */
package com.jd.wxsq.app.jsapi.share;

import android.content.Context;

import com.jd.wxsq.app.jsapi.CommandCallback;

/**
 * @description QQ空间分享
 * @returns 执行结果
 */
public class ShareQQZoneCommand extends ShareQQCommand {
    public ShareQQZoneCommand(Context context, CommandCallback callback) {
        super(context, callback);
        this.type = 1;
    }
}
