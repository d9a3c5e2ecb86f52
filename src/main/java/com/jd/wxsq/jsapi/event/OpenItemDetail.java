/*
 * Opens the product detail screen for a SKU supplied by the page script. execute reads "skuId",
 * then posts a runnable to the UI thread that builds an implicit intent carrying that SKU and
 * starts it.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class OpenItemDetail extends BaseCommand {

    public OpenItemDetail(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        // If "skuId" is absent or not readable as a string, the value stays "" and the detail
        // screen is still launched with an empty SKU.
        String skuId = "";
        try {
            skuId = params.getString("skuId");
        } catch (Exception e) {
            e.getMessage();
        }

        // If the reference yields null, nothing is launched; the method returns null in both
        // cases.
        Activity activity = mActivityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new StartActivityRunnable(skuId));
        }
        return null;
    }

    //直接开启ProInfoActivity
    private class StartActivityRunnable implements Runnable {
        private String mSkuId = "";

        public StartActivityRunnable(String skuid) {
            mSkuId = skuid;
        }

        @Override
        public void run() {
            // The reference is read again here because the activity may be gone by the time the
            // posted runnable runs.
            Activity activity = mActivityRef.get();
            if (activity != null) {
                Intent intent = new Intent("com.jd.wxsq.jzitem.ProInfoActivity");
                intent.putExtra("sku", mSkuId);
                // "CurrentItem" is fixed at 1 for every launch.
                intent.putExtra("CurrentItem", 1);
                activity.startActivity(intent);
            }
        }
    }

}
