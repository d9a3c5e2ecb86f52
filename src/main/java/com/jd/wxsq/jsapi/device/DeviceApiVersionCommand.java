/*
 * Answers every call with the fixed version string VER_1_0, whatever the request JSON and map
 * hold.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class DeviceApiVersionCommand extends BaseCommand {
	public static final String VER_1_0="1.0";
	public DeviceApiVersionCommand(Activity mActivity,
			CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map)
			throws CommandException {
		// No activity is read, so this result does not depend on the activity passed to
		// BaseCommand.
		return VER_1_0;
	}

}
