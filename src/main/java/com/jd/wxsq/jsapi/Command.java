/*
 * Command contract: JSON parameters and call context in, optional result string out.
 */
package com.jd.wxsq.jsapi;

import com.jd.wxsq.commonbusiness.MapContext;

import org.json.JSONObject;

public interface Command {
	public String execute(JSONObject param, MapContext mapContext) throws CommandException;
}
