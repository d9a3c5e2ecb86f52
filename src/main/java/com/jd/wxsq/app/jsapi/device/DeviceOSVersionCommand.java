/*
 * Returns the platform API level as a decimal string, so SDK_INT 23 becomes "23"; the parameter
 * named context is the map context and is unused.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;
import android.os.Build;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

public class DeviceOSVersionCommand extends BaseCommand{
	
	public DeviceOSVersionCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonobject, MapContext context)
			throws CommandException {
		
		return String.valueOf(Build.VERSION.SDK_INT);
	}

}
