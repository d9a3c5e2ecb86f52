/*
 * Returns the device brand from Build.BRAND, a constant read from the system build properties;
 * neither the JSON argument nor the map context is used.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;
import android.os.Build;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * Device Brand Command. return the device brand
 *
 */
public class DeviceBrandCommand extends BaseCommand{

	public DeviceBrandCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext context)
			throws CommandException {
		return Build.BRAND;
	}

}
