/*
 * Events a command can report back to its host; WQApi uses the MapContext's callback name on
 * completion and reloads or loads a URL on onReload.
 */
package com.jd.wxsq.jsapi;

import com.jd.wxsq.commonbusiness.MapContext;

import org.json.JSONObject;

public interface CommandCallback {

	public void onStart(JSONObject jsonInfo, MapContext mapContext);

	public void onComplete(JSONObject jsonInfo, MapContext mapContext);

	public void onError(JSONObject jsonInfo, MapContext mapContext);

	public void onReload(String url);

	public void onCancel(JSONObject jsonInfo, MapContext mapContext);
}
