/*
 * Opens an activity by implicit action on the UI thread, passing an optional topic id, and waits
 * for a sticky JsAddMatchEvent to answer the script. execute saves the MapContext and registers
 * this command on the default EventBus before posting the launch. The subscriber unregisters,
 * wraps the event's result in JSON and hands it to the callback with the saved context. The
 * registration check keeps repeated calls from registering twice.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.JsAddMatchEvent;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreateCollocation extends BaseCommand {
	private MapContext mapContext;
	public CreateCollocation(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}

	@Override
	public String execute(JSONObject params, MapContext mapContext) throws CommandException {
		Activity container = mActivityRef.get();
		if (container != null) {
			long topic = 0;
			try {
				topic = params.getLong("topicid");
			} catch (Exception e) {
				// topicid is optional; keep 0 when missing
			}
			// Stored before registering, because a sticky event may be delivered during register
			// and the subscriber reads this field.
			this.mapContext = mapContext;
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			container.runOnUiThread(new StartActivityRunnable(topic));
		}
		return null;
	}

	private class StartActivityRunnable implements Runnable {
		private long mTopicId = 0;
		public StartActivityRunnable(long topicId) {
			mTopicId = topicId;
		}

		@Override
		public void run() {
			Activity container = mActivityRef.get();
			if (container != null) {
				Intent intent = new Intent("com.jd.wxsq.jzcollocation.AddGoodsMatchesActivity");
				intent.putExtra("JsTopicId", mTopicId);
				container.startActivity(intent);
			}
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void OnJsAddMatch(JsAddMatchEvent event) {
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			// The JSON text is built by concatenation, so event.result must render as a JSON
			// value: a result of 1 gives {result:1}, which org.json parses despite the unquoted
			// key; otherwise only the stack trace is printed.
			String returnValue = "{result:" + event.result + "}";
			JSONObject jsonObject = new JSONObject(returnValue);
			mCallback.onComplete(jsonObject, mapContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
