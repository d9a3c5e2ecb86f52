/*
 * Reuses ShareWXCommand unchanged except that type becomes the WeChat Timeline scene, set after
 * the parent constructor runs.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;

import com.jd.wxsq.jsapi.CommandCallback;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class ShareWXCircleCommand extends ShareWXCommand {

	public ShareWXCircleCommand(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
		type = SendMessageToWX.Req.WXSceneTimeline;
	}
}
