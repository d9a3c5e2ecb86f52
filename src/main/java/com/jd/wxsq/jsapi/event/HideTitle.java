/*
 * Reads the integer num from the script parameters and posts it on the default EventBus as a
 * HideTitleEvent. It does nothing once the activity has been collected.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.HideTitleEvent;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HideTitle extends BaseCommand {

	public HideTitle(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	/**
	* params {num}
	*/
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null){
			try{
				HideTitleEvent event = new HideTitleEvent();
				event.num = params.getInt("num");
				EventBus.getDefault().post(event);
			}catch(Exception e){
				// A missing or non-integer num surfaces as the parameter-error CommandException
				// with code -1.
				throw new CommandException("参数错误", -1);
			}
		}
		return null;
	}
}
