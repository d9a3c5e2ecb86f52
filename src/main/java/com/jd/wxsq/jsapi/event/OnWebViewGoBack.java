/*
 * Sends an app-local broadcast with a fixed go-back action, tagged with the sending activity's
 * hash code as an extra, and returns null. Nothing is sent once the activity has been collected.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class OnWebViewGoBack extends BaseCommand {

	public OnWebViewGoBack(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null){
			Intent intent = new Intent("com.jd.wxsq.app.BROADCAST_UI_WEBVIEWGOBACK");
			// Activity does not override hashCode, so this value is tied to this one activity
			// instance and not to its contents.
			intent.putExtra("from_context_hash_code", container.hashCode());
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(container);
			lbm.sendBroadcast(intent);
		}
		return null;
	}
}
