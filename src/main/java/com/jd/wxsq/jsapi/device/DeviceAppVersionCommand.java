/*
 * Reports the versionName of the installed package com.jd.wxsq.app, looked up through the held
 * activity's PackageManager.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class DeviceAppVersionCommand extends BaseCommand {

	public DeviceAppVersionCommand(Activity mActivity,
			CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map) throws CommandException {
		Activity context = mActivityRef.get();
		// The activity reference kept by BaseCommand may already be empty when the command runs,
		// and then null is returned instead of an error.
		if (context == null) {
			return null;
		}

		try {
			PackageInfo pkgInfo = context.getPackageManager()
					.getPackageInfo("com.jd.wxsq.app", 0);
			// String.valueOf turns a null versionName into the text "null".
			return String.valueOf(pkgInfo.versionName);
		} catch (Exception e) {
			// Only the message is carried over, for example when the package is not installed.
			throw new CommandException(e.getMessage());
		}
	}

}
