/*
 * Forwards a pull-to-refresh setting from the page script to the app's UI as a local broadcast.
 * The integer "id" becomes the "config" extra, and the sending activity's hashCode is attached as
 * "from_context_hash_code".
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

public class PullToRefreshConfigChange extends BaseCommand {
    public PullToRefreshConfigChange(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext context) throws CommandException {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            try {
                // A missing or non-integer "id" throws here and is caught below, so no broadcast
                // is sent; the command returns null either way.
                int config = params.getInt("id");
                Intent intent = new Intent("com.jd.wxsq.app.BROADCAST_UI_PULL_TO_REFRESH_CONFIG_CHANGE");
                intent.putExtra("config", config);
                intent.putExtra("from_context_hash_code", activity.hashCode());
                // LocalBroadcastManager delivers the intent only within this app's process.
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                lbm.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
