/*
 * Finishes the current activity only when the integer res parameter is 0; any other value leaves
 * it open.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class OnWebViewForward extends BaseCommand {

	public OnWebViewForward(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	/**
	* params {res}: 0 closes the current activity
	*/
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null){
			try{
				int res = params.getInt("res");
				if (res == 0){
					container.finish();
				}

			}catch(Exception e){
				// A missing or non-integer res becomes the parameter-error CommandException with
				// code -1, and the activity stays open.
				throw new CommandException("参数错误", -1);
			}
		}
		return null;
	}
}
