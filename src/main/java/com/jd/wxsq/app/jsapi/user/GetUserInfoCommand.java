/*
 * Answers a script call with the logged-in user as a JSON string. execute loads the user from
 * LocalUserDBHelper. parseCacheToJSON then copies its fields into JSON. When a logged-in record is
 * older than 30 days, it first marks the record logged out and saves that state before writing it
 * out.
 */
package com.jd.wxsq.app.jsapi.user;

import android.content.Context;

import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前登录用户信息
 * @ClassName: GetUserInfoCommand 
 */
public class GetUserInfoCommand extends BaseCommand {
	protected LocalUserDBHelper dbHelper ;

	public GetUserInfoCommand(Context context, CommandCallback callback) { 
		super(context, callback);
		dbHelper = new LocalUserDBHelper(context);
	}

	@Override
	public String execute(JSONObject params,MapContext map) throws CommandException {
		UserInfoBean super_user = null;
		try {
			super_user = dbHelper.getLoginUser();
			if(super_user == null){
				// A missing login user becomes error code -1; the catch below rethrows this
				// CommandException unchanged and wraps any other exception's message.
				throw new CommandException("用户信息不存在", -1);
			}
		} catch (CommandException e) {
			throw e;
		} catch (Exception e) {
			throw new CommandException(e.getMessage());
		}
		JSONObject userJson = parseCacheToJSON(super_user); 
		return userJson.toString(); 
	}
	
	/**
	 * 解析缓存的用户信息成JSON对象
	 * @param super_user
	 * @return 
	 * @throws CommandException 
	 */
	protected JSONObject parseCacheToJSON(UserInfoBean super_user) throws CommandException{
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", super_user.getNickname()); 
			json.put("apptoken", super_user.getApptoken()); 
			json.put("headimgurl", super_user.getHeadimgurl());
			json.put("pin", super_user.getPin());
			json.put("skey", super_user.getSkey());
			json.put("wid", super_user.getWid());
			// 登录超过30天则置为未登录状态
			if(super_user.getState() == 1){
				// 2592000000 ms is 30 × 24 × 3600 × 1000. For example, a login stored 31 days ago
				// fails this test, so state turns 0 and is saved, and the JSON below reports 0.
				if( super_user.getTime()+ 2592000000L < System.currentTimeMillis()){
					super_user.setState(0);
					dbHelper.insertUser(super_user);
				}
			}
			json.put("time", super_user.getTime());
			json.put("state", super_user.getState());
			json.put("type", super_user.getType());
			
			json.put("pinType", super_user.getPinType()); 
			json.put("userLevel", super_user.getUserLevel());
			json.put("levelName", super_user.getLevelName());
			
			return json;
		} catch (JSONException e) {
			throw new CommandException(e.getMessage());
		}
	}
}
