/*
 * Sends an app-local broadcast with a fixed action and no extras through the activity held by the
 * base command, then returns null. The script parameters are ignored, and nothing is sent once the
 * activity has been collected.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class AddCart extends BaseCommand {
	private LocalBroadcastManager lbm;
	private MapContext mapContext;
	public AddCart(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params,MapContext mapContext) throws CommandException {
        Activity container = mActivityRef.get();
        if (container != null) {
        	try {				
				Intent broadcast = new Intent("com.jd.wxsq.app.BROADCAST_COUPON_PRODUCT_ADD_CART");
				LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(container);
				lbm.sendBroadcast(broadcast);
			} catch (Exception e) {
				// Any failure while getting the manager or sending is reported with the
				// parameter-error message and code -1, even though no parameters are read.
				throw new CommandException("参数错误", -1);
			}
        }
        return null;
    }
}
