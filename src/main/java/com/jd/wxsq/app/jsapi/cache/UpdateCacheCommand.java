/*
 * Renews an existing cache entry's content and expiry from the page's JSON and returns null. The
 * helper's row count is ignored, so a key with no row stays absent rather than being inserted.
 */
package com.jd.wxsq.app.jsapi.cache;

import android.content.Context;

import com.jd.wxsq.app.bean.LocalCache;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * 更新缓存
 */
public class UpdateCacheCommand extends SetCacheCommand {

	public UpdateCacheCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException {
		LocalCache localCache = parseJSONToCache(jsonObject);
		dbHelper.updateCache(localCache);
		return null;
	}

}
