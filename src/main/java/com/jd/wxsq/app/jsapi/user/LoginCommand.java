/*
 * Opens LoginActivity for a result with request code 3, passes the script's jsCallback name as the
 * "function" extra, and returns null at once.
 */
package com.jd.wxsq.app.jsapi.user;

import android.content.Context;
import android.content.Intent;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.LoginActivity;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONObject;

public class LoginCommand extends BaseCommand {
	public LoginCommand(Context context, CommandCallback callback) { 
		super(context, callback);
	}
	
	@Override
	public String execute(JSONObject params,MapContext map) throws CommandException {
		Intent intent = new Intent(this.context, LoginActivity.class);
		intent.putExtra("function", (String)map.get("jsCallback"));
		// 3: 登录请求码
		((JzActivityBase) this.context).startActivityForResult(intent, 3);
		return null;
	}
}
