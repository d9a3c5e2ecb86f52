package com.jd.wxsq.jsapi.device;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class DeviceLine1NumberCommand extends BaseCommand {

	public DeviceLine1NumberCommand(Activity mActivity,
			CommandCallback mCallback) {
		super(mActivity, mCallback);
	}

	@Override
	public String execute(JSONObject jsonObj,MapContext map) throws CommandException {
		Activity context = mActivityRef.get();
		// The activity reference may already be empty, and null is then returned without touching
		// telephony.
		if (context == null) {
			return null;
		}

		try {
			TelephonyManager phoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number can itself return null, and that value is passed on unchanged.
			return phoneManager.getLine1Number();
		} catch (Exception e) {
			// Any exception, including a failed cast or a null service, surfaces as a
			// CommandException with the original message.
			throw new CommandException(e.getMessage());
		}
	}

}
