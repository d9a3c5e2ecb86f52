/*
 * Returns this app's version name to the page by asking the PackageManager for the package info of
 * the context's own package.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * AppVersion Command. return the app's version name
 *
 */
public class DeviceAppVersionCommand extends BaseCommand{

	public DeviceAppVersionCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext mapContext)
			throws CommandException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			// Flags 0 requests only basic package info; a not-found error is rewrapped as a
			// CommandException with its message.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new CommandException(e.getMessage());
		}
		// String.valueOf turns a null version name into the text null.
		return String.valueOf(pi.versionName);
	}

}
