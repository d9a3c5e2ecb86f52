/*
 * Returns the operating system label defined by the os_type string resource, resolved through the
 * inherited Android context so it follows the app's resource configuration.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

public class DeviceOSTypeCommand extends BaseCommand{
	
	public DeviceOSTypeCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonobject, MapContext mapContext)
			throws CommandException {
		
		return context.getString(R.string.os_type);
	}

}
