package com.jd.wxsq.app.jsapi;

import org.json.JSONObject;

/**
 * JavaScript Command. the command create by page, run a simple task and return result
 * the return result is String
 *
 */
public interface Command {
	
	public String execute(JSONObject jsonObject, MapContext context) throws CommandException;
	
}
