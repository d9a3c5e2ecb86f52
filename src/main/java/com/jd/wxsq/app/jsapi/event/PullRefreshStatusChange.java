/*
 * Passes the pull-to-refresh status sent by JS to the static SecondLevelActivity.WXpayhandler as a
 * Message with what 111, storing the JSON key id in the bundle under the key status.
 */
package com.jd.wxsq.app.jsapi.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 改变下拉刷新状态
 * @returns null
 * @param id:状态
 */
public class PullRefreshStatusChange extends BaseCommand{

    public PullRefreshStatusChange(Context context,CommandCallback callback)
    {
    	super(context,callback);
    }
    
    @Override
    public String execute(JSONObject info,MapContext ctx) throws CommandException
    {
    	 Message msg = new Message();
    	  msg.what = 111;
    	  Bundle b = new Bundle();
    	  String id= null;
		try {
			// A missing id is only logged, and a null status is still sent.
			id = info.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  b.putString("status", id);
		 msg.setData(b);
		 SecondLevelActivity myActivity = (SecondLevelActivity)context;
		 // Because the handler is static, the message reaches it whichever activity instance is
		 // the context, but the cast above still requires a SecondLevelActivity.
		 SecondLevelActivity.WXpayhandler.sendMessage(msg);
    	
    	return null;
    }
}
