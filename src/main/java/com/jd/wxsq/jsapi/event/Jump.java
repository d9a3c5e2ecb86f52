/*
 * Passes the url parameter to the callback's onReload and returns null; this command needs no
 * activity.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class Jump extends BaseCommand {

	public Jump(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	/**
	* params {url}
	*/
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		try{
			// A missing url, or a non-string value whose cast fails, becomes the parameter-error
			// CommandException with code -1.
			String link = (String)params.get("url");
			mCallback.onReload(link);
		}catch(Exception e){
			throw new CommandException("参数错误", -1);
		}
		return null;
	}
}
