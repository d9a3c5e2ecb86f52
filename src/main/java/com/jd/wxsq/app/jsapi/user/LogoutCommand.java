/*
 * Hands logout to the hosting activity: execute posts a Message carrying the script's jsCallback
 * to the activity's handler and returns "1" at once.
 */
package com.jd.wxsq.app.jsapi.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

public class LogoutCommand extends BaseCommand {
	Context context = null;
	public LogoutCommand(Context context, CommandCallback callback) { 
		super(context, callback);
		// This field hides BaseCommand's context and holds the same object.
		this.context = context;
	}
	
	@Override
	public String execute(JSONObject params, MapContext map) throws CommandException {
		  Log.d("xzxzxzxz", "LogoutCommand");
		   Message msg=new Message(); //创建一个Message对象  
		   
		   Bundle b = new Bundle();
		   b.putString("jsCallback", (String) map.get("jsCallback"));
           msg.setData(b);

		   ((JzActivityBase) this.context).handler.sendMessage(msg);  
		   
		   
		   // sendMessage only queues the message, so "1" comes back before the handler has run.
		   return "1";		
	}
 
}
