/*
 * Relays home-tab badge values from the page script to the UI as a local broadcast. "num" and
 * "num2" are read as strings and sent as the "num" and "subNum" extras, tagged with the sending
 * activity's hashCode.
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

/**
 * 返回首页服务脚标tab
 * 接口：paramString="{num:'',num2:''}"，num是实际idx值，num2是图标模板值
 */
public class SetBackHome extends BaseCommand {
    public SetBackHome(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        Activity activity = mActivityRef.get();
        // When the activity reference is null, null is returned without reading the params at all.
        if (activity != null) {
            try {
                // If either key is missing, no broadcast is sent and a CommandException with code
                // -1 is thrown to the caller instead of being swallowed.
                String num = params.getString("num");
                String subNum = params.getString("num2");
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);

                Intent intent = new Intent("com.jd.wxsq.app.BROADCAST_UI_SETBACKHOME");
                intent.putExtra("num", num);
                intent.putExtra("subNum", subNum);
                intent.putExtra("from_context_hash_code", activity.hashCode());
                lbm.sendBroadcast(intent);
            } catch (Exception e) {
                throw new CommandException("参数错误", -1);
            }
        }
        return null;
    }

}
