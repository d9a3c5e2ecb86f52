/*
 * Removes the JavaScript cache entry named by the "key" field. If the Activity is already gone,
 * nothing is deleted and null is returned, which invoke reports as success.
 */
package com.jd.wxsq.jsapi.cache;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.dao.CacheDao;

import org.json.JSONObject;

public class DeleteCacheCommand extends SetCacheCommand
{
    public DeleteCacheCommand(Activity activityContext, CommandCallback callback)
    {
        super(activityContext, callback);
    }

    public String execute(JSONObject json, MapContext mapContext) throws CommandException
    {
        Activity activity = mActivityRef.get();
        if(activity != null)
        {
            try{
                String key = json.getString("key");
                // 删除缓存
                CacheDao.getInstance(activity).syncDeleteJsCache(key);
            }catch(Exception e){
                // Any failure, including a missing "key" field, surfaces as the same "cache does
                // not exist" error with code -1.
                throw new CommandException("缓存不存在", -1);
            }
        }
        return null;
    }
}
