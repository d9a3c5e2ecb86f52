/*
 * Handles a logout request from the JS bridge: while the activity is still alive it clears the
 * stored cookies, posts a LogoutSuccessEvent on the default EventBus, calls the callback and
 * returns "1". If the activity has been collected, it does nothing and returns null.
 */
package com.jd.wxsq.jsapi.user;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.CookieUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登出
 */
public class LogoutCommand extends BaseCommand {
    private String mJsCallback;

    public LogoutCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject param, MapContext mapContext) throws CommandException {
        String result = null;
        Activity mActivity = mActivityRef.get();
        if (mActivity != null) {
            try {
                CookieUtils.cleanCookie(mActivity);
                EventBus.getDefault().post(new LogoutSuccessEvent());

                mCallback.onComplete(null, mapContext);
                result = "1";
            } catch (Exception e) {
                throw new CommandException(e.getMessage(), -1);
            }
        }
        return result;
    }
}
