/*
 * Handles both halves of an account login. The wjlogin SDK calls onSuccess(), onError(String) or
 * onFail. onSuccess() reads the locally stored user's a2 and pin and passes them, with type "JD",
 * to a LoginAsyncTask. That task reports to the LoginService callbacks onSuccess(String) or
 * onError(). These save the returned account to LocalUserDBHelper as the logged-in user and fetch
 * its head image. All feedback goes through SysApplication.currentActivity.
 */
package com.jd.wxsq.app.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jd.wxsq.app.LoginActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.service.LoginService;
import com.jd.wxsq.app.task.LoginAsyncTask;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;

import java.io.File;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WUserSigInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: JDLoginListener 嵌入京东登录SDK时使用的listener
 * 
 */
public class JDLoginListener implements OnLoginCallback, LoginService.LoginCallback {

    private Context tcontext;
    
    public JDLoginListener() {
	}
    
    public JDLoginListener(Context context) {
    	tcontext = context;
    }
   

    @Override
    public void onSuccess() { 
        LogUtils.v("Login JDLoginListener.onSuccess() authorization success.");
        // Builds a helper on the current activity with LoginActivity's client info, to read the
        // user the SDK stored locally.
        WJLoginHelper wjLoginHelper = new WJLoginHelper(SysApplication.currentActivity,LoginActivity.getClientInfo());
        WUserSigInfo userSigInfo = wjLoginHelper.getLocalUser();

        MapContext map = new MapContext();
        map.add("type","JD");
        map.add("a2",userSigInfo.getA2());
        map.add("pin",wjLoginHelper.getPin());
        LogUtils.v("Login JDLoginListener.onSuccess() Pin[" + wjLoginHelper.getPin() + "]");
        // A new listener without a context receives the task's result, so onSuccess(String) and
        // onError() run on that instance, not this one.
        new LoginAsyncTask(new JDLoginListener()).execute(map);
    }
    
    @Override
    
	public void onError(String error) {
        LogUtils.e("Login JDLoginListener.onError() error[" + error + "]");
        // If the error text is JSON, its errMsg replaces it; otherwise the JSONException is
        // printed and the raw text is shown unchanged.
        try {
			JSONObject jsonRetObject = new JSONObject(error);
			error = jsonRetObject.getString("errMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Toast.makeText(SysApplication.currentActivity, "登录失败：" + error,
				Toast.LENGTH_SHORT).show();
				
		// Re-enables the login button so the user can retry, but only when the login screen is in
		// front.
		if ((SysApplication.currentActivity instanceof LoginActivity)) {
			View loginJd = SysApplication.currentActivity.findViewById(R.id.login_jd);
			if (loginJd != null) {
				loginJd.setEnabled(true);
			}
		}
        
    }
    
    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
    	try{
    		 String errorMsg = failResult.getMessage();
	         LogUtils.e("Login JDLoginListener.onFail() Msg[" + errorMsg + "]");
	         
	         // When the SDK sends picture data, the login screen shows a verification code image.
	         if (picDataInfo != null && (SysApplication.currentActivity instanceof LoginActivity)) {
	        	 ((LoginActivity) SysApplication.currentActivity).showVerifyCode(picDataInfo);
	         }
	         
	         // Reply codes 8, 7 and any other code all show the SDK's message as a toast.
	         if(failResult.getReplyCode() == 8){
	         	Toast.makeText(SysApplication.currentActivity, errorMsg, Toast.LENGTH_SHORT).show();
	         } else if(failResult.getReplyCode() == 7){
	        	 Toast.makeText(SysApplication.currentActivity, errorMsg, Toast.LENGTH_SHORT).show();
	         }else{
	        	 Toast.makeText(SysApplication.currentActivity, errorMsg, Toast.LENGTH_SHORT).show();
	         }
    	} catch(Exception e){
    		e.printStackTrace();
    	} finally{
    		// 恢复登录按钮可点击
    		if ((SysApplication.currentActivity instanceof LoginActivity) ){
    			View loginJd = SysApplication.currentActivity.findViewById(R.id.login_jd);
    			if (loginJd != null) {
    				loginJd.setEnabled(true);
    			}
    		}
    	}
    }

    @Override
    public void onSuccess(String json) {
    	LogUtils.v("Login JDLoginListener.onSuccess() authorization success. Type[JD]");
    	LocalUserDBHelper  userdb=new LocalUserDBHelper(SysApplication.currentActivity);
		try {
        	JSONObject  Json=new JSONObject(json);
        	long wid = Json.getLong("wid"); 
			boolean bInsert = false;
        	 // An existing record for this wid is updated; if there is none, a new bean is
        	 // inserted.
        	 UserInfoBean user =userdb.getUser(wid);
        	if(user == null){
        		user = new UserInfoBean();
        	    bInsert = true;
        	}
        	    user.setWid(wid);
        	    user.setPin(Json.getString("pin"));
        	    user.setSkey(Json.getString("skey"));
        	    user.setApptoken(Json.getString("apptoken"));
        	    try {
					// Keeps the text after the first "||", so "ab||Tom" becomes "Tom". Without
					// "||", indexOf gives -1 and one leading character is dropped. A missing key
					// falls through to the empty name.
					user.setNickname(Json.getString("nickname").substring(Json.getString("nickname").indexOf("||") + 2, Json.getString("nickname").length()));
				} catch (Exception e) {
					user.setNickname("");//如果nickname格式错误设为空
				}
        	    try {
        	    	user.setHeadimgurl(Json.getString("headimgurl").substring(Json.getString("headimgurl").indexOf("||") + 2, Json.getString("headimgurl").length()));
				} catch (Exception e) {
					user.setHeadimgurl("");
				}
        	    user.setHeadimgpath(FileUtil.getHeadImageRoot().getPath() + "/JD_" + user.getWid() + ".jpg");
        	    
        	    // State 1 and the current time mark the login; GetUserInfoCommand treats the user
        	    // as logged out 30 days after this time.
        	    user.setState(1);
        	    user.setTime(System.currentTimeMillis());
        	    user.setType("JD");
        	    
        	    user.setPinType(Json.getInt("pinType"));
        	    user.setUserLevel(Json.getInt("userLevel"));
        	    user.setLevelName(Json.getString("levelName"));
        	    if(bInsert){
        	    	userdb.insertUser(user);
        	    }else{
        	        userdb.updateUser(user);
        	    }
        	 
        	// The head image downloads on a separate thread after the database write, into the
        	// path set above; a failure is only logged.
        	if (!user.getHeadimgurl().equals("")) {
        		final String headImagePath = user.getHeadimgpath();
				final String headImageUrl = user.getHeadimgurl();
				new Thread(new Runnable() {
					@Override
					public void run() {
						File headImageFile = new File(headImagePath);
						if (!NetworkUtil.downloadFile(headImageUrl, headImageFile)) {
							LogUtils.e("Login JDLoginListener.onSuccess() authorization success, but download user head image failed.");
						}
					}
				}).start();
        	}
        	
        	LogUtils.v("Login JDLoginListener.onSuccess() DB operation success. Pin[" + user.getPin() + "]");
        } catch (JSONException e) { 
        	LogUtils.e("Login JDLoginListener.onSuccess() authorization success, but DB operation failed.");
        	// A missing wid, pin, skey, apptoken, pinType, userLevel or levelName lands here; the
        	// finally block closes the database in every case.
        	Toast.makeText(SysApplication.currentActivity, "京东账号登录失败，服务器开小差了，请过会儿再试试~", Toast.LENGTH_SHORT).show();
		} finally{
			userdb.close();
		}
    }

    @Override
    public void onError() {
        /**
		 * 授权账号失败
		 */
		Toast.makeText(SysApplication.currentActivity, "京东账号登录失败，服务器开小差了，请过会儿再试试~",
				Toast.LENGTH_SHORT).show();
    }

}
