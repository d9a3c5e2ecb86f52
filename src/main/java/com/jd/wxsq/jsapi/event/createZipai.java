/*
 * Launches the photo picker to create a post under a topic, then reports the outcome to the page
 * script. execute reads the topic id and title, keeps the MapContext, registers this object on the
 * default EventBus, and posts a runnable that opens the picker with a CircleBundleArg naming this
 * class as its entry. When a JsAddZipaiEvent arrives, OnJsAddZipai unregisters and passes a JSON
 * result to mCallback with the stored MapContext. Registration happens before the picker opens so
 * the result event has a subscriber; sticky delivery also hands over an event posted before
 * registration.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.JsAddZipaiEvent;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.CircleBundleArg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class createZipai extends BaseCommand {

    /**
     * Kept from the latest execute so the asynchronous result is delivered with that context; a
     * second execute before the result arrives overwrites it.
     */
    private MapContext mapContext;

    public createZipai(Activity activity, CommandCallback callback) {
        super(activity, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            // A missing or malformed "topicID" leaves 0, and a missing "topicTitle" leaves ""; the
            // picker is opened regardless.
            long topicId = 0;
            try {
                topicId = params.getLong("topicID");
            } catch (Exception e) {
            }
            String topicTitle = "";
            try {
                topicTitle = params.getString("topicTitle");
            } catch (Exception e) {
            }
            this.mapContext = mapContext;

            // Guarded because EventBus throws if the same subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            activity.runOnUiThread(new StartActivityRunnable(topicId, topicTitle));
        }
        return null;
    }

    //直接开启PhotoPickerActivity
    private class StartActivityRunnable implements Runnable {
        private long mTopicId = 0;
        private String mTopicTitle;

        public StartActivityRunnable(long topicId, String topicTitle) {
            mTopicId = topicId;
            mTopicTitle = topicTitle;
        }

        @Override
        public void run() {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                Intent intent = new Intent("com.jd.wxsq.photopicker.PhotoPickerActivity");

                CircleBundleArg arg = new CircleBundleArg();
                arg.actionEntry = "com.jd.wxsq.jsapi.event.createZipai";
                arg.topicId = mTopicId;
                arg.topicName = mTopicTitle;

                Bundle bundle = new Bundle();
                bundle.putParcelable("CircleBundleArg", arg);
                intent.putExtras(bundle);

                // SINGLE_TOP reuses a picker already at the top of the task instead of stacking a
                // new one, and NO_ANIMATION suppresses the transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                activity.startActivity(intent);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnJsAddZipai(JsAddZipaiEvent event) {
        try {
            // Unregistering first makes this a one-shot handler, so later events are not delivered
            // to this command.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // result is inserted unquoted, so it must already be a JSON value; sErrMsg is quoted,
            // and empty values become "". For example, result "1", an empty sErrMsg and ddwFeedId
            // 42 give {code:0,errorMsg:"",type:"",data:{result:1,sErrMsg:"",ddwFeedId:42}}.
            String resultStr = "{" +
                    "code:0," +
                    "errorMsg:\"\"," +
                    "type:\"\"," +
                    "data:{" +
                    "result:" + (TextUtils.isEmpty(event.result) ? "\"\"" : event.result) + "," +
                    "sErrMsg:" + (TextUtils.isEmpty(event.sErrMsg) ? "\"\"" : JSONObject.quote(event.sErrMsg)) + "," +
                    "ddwFeedId:" + event.ddwFeedId +
                    "}" +
                    "}";

            JSONObject obj = new JSONObject(resultStr);
            mCallback.onComplete(obj, mapContext);
        } catch (Exception e) {
            // A parse failure is only logged, and the script receives no callback.
            e.printStackTrace();
        }
    }
}
