/*
 * Starts the login activity with the QQ method and reports the result to the JS caller
 * asynchronously. execute saves mapContext, subscribes this command to EventBus, and posts
 * StartActivityRunnable to the UI thread, returning null immediately. The first success or failure
 * event to arrive unsubscribes the command and passes an ec/message JSON, plus user info on
 * success, to mCallback together with the saved mapContext.
 */
package com.jd.wxsq.jsapi.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.LoginDownloadImgSuccess;
import com.jd.wxsq.event.LoginFailedEvent;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jzdal.dao.UserDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginQQCommand extends BaseCommand {
    LocalBroadcastManager lbm;
    /**
     * Written by execute and read by both handlers; a repeated execute before either event
     * overwrites it.
     */
    private MapContext mapContext;

    public LoginQQCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);

    }

    @Override
    public String execute(final JSONObject params, MapContext mapContext) {

        final Activity activity = mActivityRef.get();
        if(activity != null){
            // Any exception from registering or posting is only logged, and execute still returns
            // null with no callback.
            try {
                this.mapContext = mapContext;
                // The isRegistered guard prevents a double-registration error; with sticky
                // subscriptions, registration immediately replays the most recent sticky success
                // or failure event, if any.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                activity.runOnUiThread(new StartActivityRunnable());

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    /**
     * Ends the subscription before building the reply, so a later failure event is ignored. If
     * UserDao.getLoginUser returns null, the resulting exception is logged and the callback is not
     * called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginDownloadImgSuccess(LoginDownloadImgSuccess event) {


        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            String str = "{ec:0,message:'success',userinfo:" + UserDao.getLoginUser().toJson() + "}";

            JSONObject o = new JSONObject(str);
            mCallback.onComplete(o, mapContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports ec 1 with message "fail"; exceptions other than JSONException propagate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginFailed(LoginFailedEvent event) {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            String str = "{ec:1,message:'fail'}";
            JSONObject o = new JSONObject(str);
            mCallback.onComplete(o, mapContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread and rechecks the activity before starting the login screen.
     */
    private class StartActivityRunnable implements Runnable {
        @Override
        public void run() {

            Activity activity = mActivityRef.get();
            if(activity != null){
                Intent intent = new Intent("com.jd.wxsq.jzlogin.LoginActivity");
                // The "LoginMethod" extra set to "QQ" is what separates this login screen launch
                // from the plain and WX variants.
                intent.putExtra("LoginMethod","QQ");
                activity.startActivity(intent);

            }
        }
    }


}
