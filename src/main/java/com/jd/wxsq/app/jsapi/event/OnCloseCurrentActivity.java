/*
 * Finishes whichever activity the static SysApplication.currentActivity holds, so the page closed
 * is the one recorded there rather than the command's own context.
 */
package com.jd.wxsq.app.jsapi.event;

import android.content.Context;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

/**
 * @description 关闭当前的页面
 * @returns null
 */
public class OnCloseCurrentActivity extends BaseCommand{

	public OnCloseCurrentActivity(Context context,CommandCallback callback)
	{
		super(context,callback);
	}
	
	@Override
    public String execute(JSONObject info,MapContext ctx) throws CommandException
    {
		JzActivityBase activity = SysApplication.currentActivity;
		// When no activity is recorded, the command does nothing and still returns null.
		if(null!=activity) {
			activity.finish();
		}
    	return null;
    }

}
