/*
 * Base for commands that hold the Activity only through a weak reference, so subclasses must check
 * get() for null; the callback lets a command report results back to its host.
 */
package com.jd.wxsq.jsapi;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseCommand implements Command {

	protected WeakReference<Activity> mActivityRef;
	protected CommandCallback mCallback;

	public BaseCommand(Activity activity, CommandCallback callback) {
		mActivityRef = new WeakReference<Activity>(activity);
		mCallback = callback;
	}

	/**
	 * The default returns null, which WQApi.invoke reports as success with no data field.
	 */
	public String execute(JSONObject json, MapContext mapContext) throws CommandException {
		// the default implementation is to do nothing ;
		return null;

	}
}
