/*
 * Finishes the activity held by the base command, ignoring the parameters, and returns null.
 * Nothing happens if that activity has already been collected.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class OnCloseCurrentActivity extends BaseCommand {

	public OnCloseCurrentActivity(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null){
			container.finish();
		}
		return null;
	}
}
