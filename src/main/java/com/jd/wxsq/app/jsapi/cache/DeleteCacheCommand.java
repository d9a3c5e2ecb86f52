/*
 * Deletes the cached rows for the key the page sends and returns null on success. Any failure is
 * reported as the same not-found CommandException with code -1: a missing key field, a database
 * error, or zero rows removed.
 */
package com.jd.wxsq.app.jsapi.cache;

import android.content.Context;

import com.jd.wxsq.app.bean.LocalCache;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

public class DeleteCacheCommand extends SetCacheCommand {

	public DeleteCacheCommand(Context context, CommandCallback callback) {
		super(context, callback);
	}

	@Override
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException {
		long flag = 0;
		
		try {
			LocalCache localCache = new LocalCache();
			localCache.setKey(jsonObject.getString("key"));
			flag = dbHelper.deleteCache(localCache);
			// deleteCache returns the count of removed rows, so zero means no entry matched the
			// key.
			if (flag == 0) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new CommandException("缓存不存在", -1);
		}
		
		return null;
	}

}
