/*
 * Forwards a style string and an integer level from the script parameters as extras on an
 * app-local broadcast. The broadcast is sent through the activity held by the base command, and
 * nothing is sent once that activity is collected.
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

public class OnChangeStyle extends BaseCommand {

	public OnChangeStyle(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	/**
	* params {style, level}
	*/
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null){
			try{
				String style = params.getString("style");
				int level = params.getInt("level");
                Intent intent = new Intent("com.jd.wxsq.app.BROADCAST_UI_CHANGESTYLE");
                intent.putExtra("style", style);
                intent.putExtra("level", level);
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(container);
                lbm.sendBroadcast(intent);
			}catch(Exception e){
				// Either value missing or of the wrong type ends in the parameter-error
				// CommandException with code -1, and no broadcast goes out.
				throw new CommandException("参数错误", -1);
			}
		}
		return null;
	}
}
