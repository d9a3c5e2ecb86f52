/*
 * Returns the device brand from Build.BRAND for any request; it ignores the JSON and map arguments
 * and reads no activity.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;
import android.os.Build;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;

import org.json.JSONObject;

public class DeviceBrandCommand extends BaseCommand {

	public DeviceBrandCommand(Activity mActivity, CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map) {
		return Build.BRAND;
	}

}
