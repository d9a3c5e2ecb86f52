/*
 * Looks up the JavaScript cache entry named by the "key" field and returns its content as the
 * command result. If the Activity is gone it returns null, which invoke reports as success with no
 * data.
 */
package com.jd.wxsq.jsapi.cache;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.LocalCache;
import com.jd.wxsq.jzdal.dao.CacheDao;

import org.json.JSONObject;

public class GetCacheCommand extends SetCacheCommand
{
    public GetCacheCommand(Activity activityContext, CommandCallback callback)
    {
        super(activityContext, callback);
    }

    public String execute(JSONObject json, MapContext mapContext) throws CommandException
    {

        Activity activity = mActivityRef.get();
        if(activity != null)
        {
            // 取得对应的缓存
            try{
                String key = json.getString("key");
                LocalCache cache = CacheDao.getInstance(activity).syncGetJsCache(key);
                if(cache != null)
                {
                    // This content becomes the "data" field of invoke's response; empty content is
                    // dropped like null.
                    return cache.getContent();
                }else{
                    throw new CommandException("缓存不存在", -1);
                }
            }catch(Exception e){
                // Also catches the CommandException thrown just above for a missing entry, so a
                // missing key field, a lookup error and an absent entry all give code -1 with the
                // same message.
                throw new CommandException("缓存不存在", -1);
            }
        }
        return null;
    }
}
