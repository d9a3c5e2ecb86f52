/*
 * Reports as "yes" or "no" the boolean stored in shared preferences under "OfflineStateBoolean",
 * read through the held activity.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.json.JSONObject;

public class DeviceUseLocalFileCommand extends BaseCommand {

	public DeviceUseLocalFileCommand(Activity mActivity,
								  CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map) throws CommandException {
		Activity context = mActivityRef.get();
		if (context == null) {
			// Preferences cannot be read without the activity, so the answer is null rather than
			// "yes" or "no".
			return null;
		}

		try {
			// A missing key defaults to true, so a device that never stored the flag answers
			// "yes".
			Boolean isActive=SharedPreferenceUtils.getBoolean(context, "OfflineStateBoolean", true);
			return !isActive ? "no" : "yes";
		} catch (Exception e) {
			// Read failures become a CommandException rather than a default answer.
			throw new CommandException(e.getMessage());
		}
	}

}
