package com.jd.wxsq.app.jsapi;

import org.json.JSONObject;

/**
 * when the command finish, call this interface back
 *
 */
public interface CommandCallback {
	
	/**
	 * call before the command start
	 * @param jsonObject render from page
	 */
	public void onStart(JSONObject jsonObject, MapContext context);
	
	public void onCancel(JSONObject jsonObject, MapContext context);
	
	public void onError(JSONObject jsonObject, MapContext context);
	
	public void onComplete(JSONObject jsonObject, MapContext context);
}
