/*
 * Reuses the parent's QQ link sharing with type 1, which leaves cflag out of the request.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;

import com.jd.wxsq.jsapi.CommandCallback;

public class ShareQQZoneCommand extends ShareQQCommand {
	public ShareQQZoneCommand(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
		type = 1;
	}


}
