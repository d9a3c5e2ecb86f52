/*
 * Stores a JavaScript cache entry built from "key", "content" and "expires", and provides the JSON
 * conversion helpers that the get, update and delete commands inherit. Writing is done as
 * delete-then-insert, so an existing entry with the same key is replaced. If the Activity has been
 * collected, nothing is written and null is returned.
 */
package com.jd.wxsq.jsapi.cache;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.LocalCache;
import com.jd.wxsq.jzdal.dao.CacheDao;

import org.json.JSONObject;

public class SetCacheCommand extends BaseCommand
{

    public SetCacheCommand(Activity activityContext, CommandCallback callback)
    {

        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject json, MapContext mapContext) throws CommandException
    {
        Activity activity = mActivityRef.get();
        if(activity != null)
        {
            // 解析Json为Cache
            try{
                // Deleting by key first keeps one row per key, so a repeated set replaces the
                // entry instead of adding a second one.
                LocalCache cache = parseJSONToCache(json);
                // 更新缓存
                CacheDao.getInstance(activity).syncDeleteJsCache(cache.getKey());
                CacheDao.getInstance(activity).syncInsertJsCache(cache);
            }catch(Exception e){
                // Both parse errors and database errors are reported with the same parse-failure
                // message and code -1.
                throw new CommandException("解析json串失败", -1);
            }
        }
        return null;
    }

    protected LocalCache parseJSONToCache(JSONObject json) throws CommandException
    {
        try{
            String key = json.getString("key");
            String content = json.getString("content");
            // All three fields are required; a missing or non-numeric "expires" fails the whole
            // parse.
            int expires = json.getInt("expires");
            LocalCache localCache = new LocalCache(key, content, expires);
            return localCache;
        }catch(Exception e){
            throw new CommandException("解析json串失败", -1);
        }
    }

    /**
     * Inverse of parseJSONToCache: writes the key, content and expires fields back into a new JSON
     * object.
     */
    protected JSONObject parseCacheToJSON(LocalCache localCache) throws CommandException
    {
        try{
            JSONObject json = new JSONObject();
            json.put("key", localCache.getKey());
            json.put("content", localCache.getContent());
            json.put("expires", localCache.getExpires());
            return json;
        }catch(Exception e){
            throw new CommandException("添加缓存失败", -1);
        }
    }
}
