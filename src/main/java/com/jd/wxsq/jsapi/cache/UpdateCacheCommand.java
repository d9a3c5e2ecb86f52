/*
 * Updates an existing JavaScript cache entry in place from "key", "content" and "expires". It
 * skips the write and returns null when the Activity is gone.
 */
package com.jd.wxsq.jsapi.cache;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.LocalCache;
import com.jd.wxsq.jzdal.dao.CacheDao;

import org.json.JSONObject;

public class UpdateCacheCommand extends SetCacheCommand
{
    public UpdateCacheCommand(Activity activityContext, CommandCallback callback)
    {
        super(activityContext, callback);
    }

    public String execute(JSONObject json, MapContext mapContext) throws CommandException
    {

        Activity activity = mActivityRef.get();
        if(activity != null)
        {
            // Unlike SetCacheCommand, no delete runs before the write, and only parse failures are
            // converted to CommandException here.
            LocalCache cache = parseJSONToCache(json);
            CacheDao.getInstance(activity).syncUpdateJsCache(cache);
        }
        return null;
    }

}
