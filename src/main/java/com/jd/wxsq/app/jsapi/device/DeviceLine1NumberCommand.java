package com.jd.wxsq.app.jsapi.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * Line1 Number Command. return phone number
 *
 */
public class DeviceLine1NumberCommand extends BaseCommand {
	
	public DeviceLine1NumberCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}
	
	@Override
	public String execute(JSONObject jsonobject, MapContext mapContext)
			throws CommandException {
		
		// The inherited context field can be used directly because the map context parameter has a
		// different name; the number may be null when none is known.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
	    return tm.getLine1Number(); 
	}
}
