/*
 * Returns the value of Device.getUUID() as the device id, ignoring both the page's JSON and the
 * map context; the stored Android context is not needed either.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;

import com.jd.wxsq.app.common.Device;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * Device Id Command. return unique DeviceId
 *
 */
public class DeviceIdCommand extends BaseCommand {
	
	public DeviceIdCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}
	
	@Override
	public String execute(JSONObject jsonobject, MapContext mapContext)
			throws CommandException {
		return Device.getUUID();
	}
	
}
