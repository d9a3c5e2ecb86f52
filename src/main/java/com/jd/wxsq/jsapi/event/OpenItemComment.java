/*
 * Opens an item activity by implicit action on the UI thread, passing the skuId parameter and a
 * fixed CurrentItem index of 2. execute returns null at once, without waiting for the launch.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class OpenItemComment extends BaseCommand {

    public OpenItemComment(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        String skuid = "";
        try {
            // A missing skuId is swallowed and the empty string is sent as the sku extra, so the
            // activity still opens.
            skuid = params.getString("skuId");
        } catch (Exception e) {
            e.getMessage();
        }
        Activity container = mActivityRef.get();
        if (container != null) {
            // The runnable re-reads the weak reference, because the activity may be collected
            // before the posted launch runs.
            container.runOnUiThread(new StartActivityRunnable(skuid));
        }
        return null;
    }

    private class StartActivityRunnable implements Runnable {
        private String mSkuId = "";

        public StartActivityRunnable(String skuid) {
            mSkuId = skuid;
        }

        @Override
        public void run() {
            Activity container = mActivityRef.get();
            if (container != null) {
                Intent intent = new Intent("com.jd.wxsq.jzitem.ProInfoActivity");
                intent.putExtra("sku", mSkuId);
                intent.putExtra("CurrentItem", 2);
                container.startActivity(intent);
            }
        }

    }
}
