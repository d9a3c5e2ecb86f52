/*
 * Returns to the main page through an app-scheme deep link whose param query carries tab "1" as
 * encoded JSON, then finishes the current activity. It keeps its own weak reference to the
 * activity it was built with and does nothing once that is collected.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FinishSplash extends BaseCommand {
	private WeakReference<Activity> mActivity;

	public FinishSplash(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
		mActivity = new WeakReference<Activity>(activityContext);
	}

	@Override
	public String execute(JSONObject params, MapContext mapContext)
			throws CommandException {
		Activity container = mActivity.get();
		if (container != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// CLEAR_TOP with SINGLE_TOP brings an existing main-page instance forward and delivers
			// the intent to it instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(Uri.parse("com.jd.jzyc://mainPage?param="
					+ Uri.encode("{\"tab\":\"1\"}")));
			container.startActivity(intent);
			container.finish();
		}
		return null;
	}
}
