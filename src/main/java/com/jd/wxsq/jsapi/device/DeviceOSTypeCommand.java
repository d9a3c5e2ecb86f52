/*
 * Returns the OS type as the text of the app's R.string.os_type resource, read through the held
 * activity.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;

import org.json.JSONObject;

public class DeviceOSTypeCommand extends BaseCommand {

	public DeviceOSTypeCommand(Activity mActivity, CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map) {
		Activity context = mActivityRef.get();
		if (context == null) {
			// Resources cannot be read without the activity, so null comes back.
			return null;
		}
		return context.getString(R.string.os_type);
	}

}
