/*
 * Forwards the style string from a JS command to the mHandler of the SearchResultActivity that
 * serves as the command's context, wrapped in a Message under the bundle key style; the context
 * must be that activity for the cast to succeed.
 */
package com.jd.wxsq.app.jsapi.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jd.wxsq.app.SearchResultActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 改变展示风格
 * @returns null
 * @param style:展示风格
 */
public class OnChangeStyle extends BaseCommand{

    public OnChangeStyle(Context context,CommandCallback callback)
    {
    	super(context,callback);
    }
    
    @Override
    public String execute(JSONObject info,MapContext ctx) throws CommandException
    {
   	    // The message's what is left at its default 0, unlike PullRefreshStatusChange, which sets
   	    // 111.
   	    Message msg = new Message();
      	  Bundle b = new Bundle();
      	  String style = null;
      	  try {
			  // A missing style is only logged, and null is still put into the bundle and sent.
			  style = info.getString("style");
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
      	  b.putString("style", style);
      		msg.setData(b);
      		((SearchResultActivity)context).mHandler.sendMessage(msg);
    	return null;
    }
}
