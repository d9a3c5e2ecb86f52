/*
 * Saves an entry of key, content and expiry seconds sent by the page to the local cache, and
 * returns null. It parses the JSON into a LocalCache, removes any rows for that key, then inserts
 * the new one. The get, update and delete commands reuse its database helper and parsing.
 */
package com.jd.wxsq.app.jsapi.cache;

import android.content.Context;

import com.jd.wxsq.app.bean.LocalCache;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {key : 'String', content : 'String', expires : 'second'}
 */
public class SetCacheCommand extends BaseCommand {

	/**
	 * One helper per command instance, created in the constructor from the Android context.
	 */
	protected LocalCacheDBHelper dbHelper;
	
	public SetCacheCommand(Context context, CommandCallback callback) {
		super(context, callback);
		dbHelper = new LocalCacheDBHelper(context);
	}
	
	@Override
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException {
		LocalCache localCache = parseJSONToCache(jsonObject);
		// Deleting first keeps one row per key, because the table does not enforce uniqueness;
		// both results are ignored.
		dbHelper.deleteCache(localCache);
		dbHelper.insertCache(localCache);
		return null;
	}
	
	protected LocalCache parseJSONToCache(JSONObject jsonObject) throws CommandException {
		LocalCache localCache = null;
		try {
			String key = jsonObject.getString("key");
			String content = jsonObject.getString("content");
			// All three fields are required; a missing or non-numeric value becomes a
			// CommandException carrying the JSON message.
			int expires = jsonObject.getInt("expires");
			localCache = new LocalCache(key, content, expires);
		} catch (JSONException e) {
			throw new CommandException(e.getMessage());
		}
		return localCache;
	}
	
	protected JSONObject parseCacheToJSON(LocalCache localCache) throws CommandException {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("key", localCache.getKey());
			jsonObject.put("content", localCache.getContent());
			jsonObject.put("expires", localCache.getExpires());
		} catch (JSONException e) {
			throw new CommandException(e.getMessage());
		}
		return jsonObject;
	}
}
