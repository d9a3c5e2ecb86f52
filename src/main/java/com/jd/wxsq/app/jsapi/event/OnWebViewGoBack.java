/*
 * Makes a SecondLevelActivity step its web view back when JS asks, by calling onJsGoBack on that
 * activity; for any other kind of context the command does nothing.
 */
package com.jd.wxsq.app.jsapi.event;

import android.content.Context;

import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * @description webview回退,执行js 驱动webview回退
 * @returns null
 */
public class OnWebViewGoBack extends BaseCommand{

    public OnWebViewGoBack(Context context,CommandCallback callback)
    {
    	super(context,callback);
    }
    
    @Override
    public String execute(JSONObject info,MapContext ctx) throws CommandException
    {
       if(context instanceof SecondLevelActivity){
    	   final SecondLevelActivity activity = ((SecondLevelActivity)context);
    	            // onJsGoBack is posted with runOnUiThread so it runs on the UI thread whatever
    	            // thread execute is called on, which means execute may return before the
    	            // go-back has run.
    	            activity.runOnUiThread(new Runnable() {
    	                @Override
    	                public void run() {
    	                	activity.onJsGoBack();
    	                }
    	            });
       }
    	
    	return null;
    }
}
