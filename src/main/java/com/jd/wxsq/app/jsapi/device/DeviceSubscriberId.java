/*
 * Returns the subscriber id reported by the TelephonyManager.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * Subscriber Id Command. return subscriberId
 *
 */
public class DeviceSubscriberId extends BaseCommand {

	public DeviceSubscriberId(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonobject, MapContext context)
			throws CommandException {

		// The parameter named context hides the inherited field, so this.context is needed;
		// Context.TELEPHONY_SERVICE still names the static constant of the Android class.
		TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
}
