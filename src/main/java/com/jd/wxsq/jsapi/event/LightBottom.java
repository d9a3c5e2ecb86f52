/*
 * Switches the main page to a tab and sub tab through an app-scheme deep link. execute reads both
 * values as strings and hands them to a runnable on the UI thread. The runnable builds the JSON
 * param text and starts the link with the top-clearing flags.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.json.JSONObject;

public class LightBottom extends BaseCommand {

	public LightBottom(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}
	
	/**
	* params {num, num2}: main page tab and sub tab
	*/
	@Override
	public String execute(JSONObject params,MapContext global_info) throws CommandException {
		try{
			Activity container = mActivityRef.get();
			if (container != null){
				String tab = params.getString("num");
				String subTab = params.getString("num2");
				container.runOnUiThread(new StartActivityRunnable(tab, subTab));
			}
		}catch(Throwable t){
			// Catching Throwable turns any failure, including a missing num or num2, into the
			// parameter-error CommandException.
			throw new CommandException("参数错误", -1);
		}
		return null;
	}
	
	private class StartActivityRunnable implements Runnable {
		String mTab = "";
		String mSubTab = "";
        public StartActivityRunnable(String tab, String subTab){
        	mTab = tab;
        	mSubTab = subTab;
        }
		@Override
		public void run() {
			Activity container = mActivityRef.get();
	        if (container != null) {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            // Values are spliced in unescaped: num "2" and num2 "0" give {"tab":"2",
	            // "subTab":"0"}, which is then URL-encoded as one query value.
	            intent.setData(Uri.parse("com.jd.jzyc://mainPage?param="+Uri.encode("{\"tab\":\"" + mTab + "\", \"subTab\":\"" + mSubTab + "\"}")));
	            container.startActivity(intent);
	        }
		}
	}

}
