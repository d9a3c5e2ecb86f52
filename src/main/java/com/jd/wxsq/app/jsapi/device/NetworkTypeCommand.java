/*
 * Reports whether the device is on wifi or on mobile data, using NetworkUtil with the inherited
 * Android context.
 */
package com.jd.wxsq.app.jsapi.device;

import android.content.Context;

import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.utils.NetworkUtil;

import org.json.JSONObject;

/**
 * return network type: wifi or data; fails when no network is available
 */
public class NetworkTypeCommand extends BaseCommand {

	public NetworkTypeCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException {
		// this.context is required because the parameter named context hides the Android field.
		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this.context);
		if (!isNetworkAvailable) {
			// With no network the page gets a CommandException with code -1 instead of a type, so
			// the wifi check runs only when connected.
			throw new CommandException("没有网络", -1);
		}
		boolean isWifi = NetworkUtil.isWifi(this.context);
		return isWifi ? "wifi" : "数据";
	}

}
