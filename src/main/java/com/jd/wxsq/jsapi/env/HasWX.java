/*
 * Reports to the script whether one fixed package is installed by asking the activity's package
 * manager for its info. A successful lookup gives "1", and any exception, such as the package not
 * being found, falls through to "0".
 */
package com.jd.wxsq.jsapi.env;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;

import org.json.JSONObject;

/**
 * Reports whether WeChat is installed: "1" if it is, "0" if not.
 */
public class HasWX extends BaseCommand {

	public HasWX(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}

	@Override
	public String execute(JSONObject params, MapContext global_info){
		try{
			Activity container = mActivityRef.get();
			if (container == null){
				// A collected activity yields null, not "0", so three distinct results are
				// possible.
				return null;
			}
			 PackageInfo info = container.getPackageManager().getPackageInfo("com.tencent.mm",PackageManager.GET_SIGNATURES);
			 if (info != null){
				 return "1";
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
		return "0";
	}
	
}
