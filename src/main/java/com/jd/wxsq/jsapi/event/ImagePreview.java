/*
 * Launches the image preview activity on the UI thread with a start index and a list of image URLs
 * from the script parameters. execute fills the mCurrent and mList fields, and the runnable reads
 * them later when it runs, so the two share state across threads. A second call before the
 * runnable runs would overwrite what the first one stored.
 */
package com.jd.wxsq.jsapi.event;

import android.app.Activity;
import android.content.Intent;

import com.jd.wxsq.commonbusiness.ImagePreviewActivity;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePreview extends BaseCommand{
    private int mCurrent;
    private ArrayList<String> mList = new ArrayList<String>();
    public ImagePreview(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    /**
     * @param params current, urls
     */
    @Override
    public String execute(JSONObject params,MapContext context) throws CommandException {
        Activity container = mActivityRef.get();
        if (container != null) {
            try{
                // Cleared on every call because the same list instance is reused from call to
                // call.
                mList.clear();
                // Read leniently: a numeric string is coerced; a missing or non-numeric value
                // gives 0.
                mCurrent = params.optInt("current", 0);
                JSONArray list = params.getJSONArray("urls");
                for(int i=0;i<list.length();i++){
                    // String.valueOf turns each element into text, so a JSON null element becomes
                    // the text "null".
                    mList.add(String.valueOf(list.opt(i)));
                }
            }catch(Exception e){
            	// A missing or non-array urls is only logged: the preview still starts, with an
            	// empty list and the index already read.
            	e.printStackTrace();
            }
            container.runOnUiThread(new StartActivityRunnable());
        }
        return null;
    }

    private class StartActivityRunnable implements Runnable {
        @Override
        public void run() {
            Activity container = mActivityRef.get();
            if (container != null) {
                Intent intent = new Intent(container,ImagePreviewActivity.class);
                intent.putExtra("current", mCurrent);
                intent.putStringArrayListExtra("imglist", mList);
                container.startActivity(intent);
            }
        }

    }
}
