/*
 * Reads a cached entry by the page's key and returns its content string. A missing entry raises a
 * not-found CommandException with code -1. An expired entry is still found, but its content comes
 * back as an empty string because the helper blanks it.
 */
package com.jd.wxsq.app.jsapi.cache;

import android.content.Context;

import com.jd.wxsq.app.bean.LocalCache;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {key : 'String'}
 */
public class GetCacheCommand extends SetCacheCommand {
	
	public GetCacheCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException {
		String key = "";
		LocalCache localCache = null;
		try {
			// A missing key field throws JSONException, which is rewrapped below with its message.
			key = jsonObject.getString("key");
			localCache = dbHelper.getCache(key);
			if (localCache == null) {
				throw new CommandException("缓存不存在", -1);
			}
		} catch (JSONException e) {
			throw new CommandException(e.getMessage());
		}
		
		return localCache.getContent();
	}

}
