/*
 * Returns the subscriber ID from TelephonyManager, obtained through the held activity's system
 * services, or null when that activity is gone.
 */
package com.jd.wxsq.jsapi.device;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class DeviceSubscriberId extends BaseCommand {

	public DeviceSubscriberId(Activity mActivity, CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj, MapContext context)
			throws CommandException {
		Activity mContext = mActivityRef.get();
		if (mContext == null) {
			return null;
		}

		try {
			TelephonyManager phoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId can return null, and that value is passed on unchanged.
			return phoneManager.getSubscriberId();
		} catch (Exception e) {
			// Any exception, including a null service, is rethrown as a CommandException with only
			// its message.
			throw new CommandException(e.getMessage());
		}
	}

}
