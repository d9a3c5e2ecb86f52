/*
 * Opens a share activity by implicit action, passing an id, an image URL and base64 data from the
 * script, then reports the share outcome through the callback. execute registers this command on
 * the default EventBus and saves the MapContext, then posts the launch to the UI thread. If any of
 * the three parameters is missing, it unregisters again and returns without launching. Each of the
 * three sticky subscribers unregisters before replying and builds a JSON result with code 0, 1 or
 * 2 for success, failure or cancel, plus the event's type.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.ShareCancel;
import com.jd.wxsq.event.ShareFailed;
import com.jd.wxsq.event.ShareSuccess;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OpenCCSPage extends BaseCommand {
    private LocalBroadcastManager lbm;
    private MapContext mapContext;

    public OpenCCSPage(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        Activity container = mActivityRef.get();
        if (container != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                // Registration happens before the parameters are read, so the failure path below
                // has to undo it.
                EventBus.getDefault().register(this);
            }
            this.mapContext = mapContext;
            String dapeiId = "";
            String Imgurl = "";
            String base64Data = "";
            try {
                dapeiId = params.getString("dapeiId");
                Imgurl = params.getString("imgUrl");
                base64Data = params.getString("base64Data");
                container.runOnUiThread(new StartActivityRunnable(dapeiId, Imgurl, base64Data));
            } catch (Exception e) {
                // On a missing parameter the error is dropped and the script gets no callback;
                // only the registration is undone.
                e.getMessage();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
        return null;
    }

    private class StartActivityRunnable implements Runnable {
        String mDapeiId = "";
        String mImgurl = "";
        String mBase64 = "";

        public StartActivityRunnable(String dapeiId, String imgUrl, String base64) {
            mDapeiId = dapeiId;
            mImgurl = imgUrl;
            mBase64 = base64;
        }

        @Override
        public void run() {
            Activity container = mActivityRef.get();
            if (container != null) {
                Intent intent = new Intent("com.jd.wxsq.jzcircle.activity.DapeiShareActivity");
                // Extra keys repeat the parameter names read in execute, so the share activity
                // receives them under the same names.
                intent.putExtra("dapeiId", mDapeiId);
                intent.putExtra("imgUrl", mImgurl);
                intent.putExtra("base64Data", mBase64);
                container.startActivity(intent);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShareCancel(ShareCancel event){
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Built as lenient JSON text: with event.type 3 this gives
            // {code:2,errorMsg:'cancel',type:3}, which org.json accepts despite unquoted keys and
            // single quotes.
            String returnValue = "{code:2" + ",errorMsg:'cancel'" + ",type:" + event.type + "}";
            JSONObject jsonObject = new JSONObject(returnValue);
            mCallback.onComplete(jsonObject, mapContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShareFailed(ShareFailed event){
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Same shape as the cancel reply, with code 1 and errorMsg 'failed'.
            String returnValue = "{code:1" + ",errorMsg:'failed'" + ",type:" + event.type + "}";
            JSONObject jsonObject = new JSONObject(returnValue);
            mCallback.onComplete(jsonObject, mapContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccess event) {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Code 0 marks success; if event.type does not render as a JSON value, parsing fails
            // and only the stack trace is printed.
            String returnValue = "{code:0" + ",errorMsg:'success'" + ",type:" + event.type + "}";
            JSONObject jsonObject = new JSONObject(returnValue);
            mCallback.onComplete(jsonObject, mapContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
