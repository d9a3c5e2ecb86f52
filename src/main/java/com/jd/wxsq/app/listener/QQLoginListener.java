/*
 * Handles a QQ login through the Tencent SDK. onComplete takes the access token and openid from
 * the authorization result. It starts a LoginAsyncTask with type "QQ" and passes this listener,
 * whose onSuccess(String) or onError() then receives the server reply. onSuccess saves the account
 * in LocalUserDBHelper as the logged-in user. It fetches the QQ profile when the reply has no head
 * image URL, and otherwise downloads the given image. onError(UiError) and onCancel only log.
 */
package com.jd.wxsq.app.listener;

import android.widget.Toast;

import com.jd.wxsq.app.Constants;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.service.LoginService;
import com.jd.wxsq.app.task.LoginAsyncTask;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后触发的事件
 *
 */
public  class QQLoginListener implements LoginService.LoginCallback, IUiListener {

    /**
     * The Tencent instance from the constructor supplies the QQ token for the profile request in
     * onSuccess.
     */
    private Tencent mTencent;

    public QQLoginListener(Tencent tencent) {
        mTencent= tencent;
    }

	@Override
	public void onComplete(Object o) {
        // The result must be a JSONObject; a missing access_token or openid is logged and no login
        // task starts.
        JSONObject jsonObject = (JSONObject)o;
        try {
			Constants.WXCODE = 0;
			String accessToken = jsonObject.getString("access_token");
			String openId = jsonObject.getString("openid");

            MapContext map = new MapContext();
			map.add("type","QQ");
			map.add("openid",openId);
			map.add("accesstoken",accessToken);
            new LoginAsyncTask(this).execute(map);
            LogUtils.v("Login QQLoginListener.onComplete() AccessToken received");
        } catch (JSONException e) {
            LogUtils.d("Login QQLoginListener.onComplete() Exception[" + e.getMessage() + "]");
        }
	}

	@Override
	public void onError(UiError uiError) {
		// Authorization errors are only logged, with no toast.
		LogUtils.d("Login QQLoginListener.onError() ErrCode[" + uiError.errorCode + "] ErrMsg["+uiError.errorMessage+"] ErrDetail["+uiError.errorDetail + "]");
	}

	@Override
	public void onCancel() {
        LogUtils.d("Login QQLoginListener.onCancel()");
	}

    @Override
    public void onSuccess(String json) {
        LogUtils.v("Login QQLoginListener.onSuccess()");
        LocalUserDBHelper userdb = new LocalUserDBHelper(SysApplication.currentActivity);
        try {
            JSONObject Json = new JSONObject(json);
            long wid = Json.getLong("wid");
			boolean bInsert = false;
            // A stored record for this wid is updated, otherwise a new bean is inserted; both
            // branches below end with the same choice.
            UserInfoBean user = userdb.getUser(wid);
            if(user == null){
                user = new UserInfoBean();
                bInsert = true;
            }

            // With an empty head image URL, the record is stored without nickname or image, and a
            // background thread asks QQ for the profile through QQUserInfoListener.
            if(Json.getString("headimgurl")==null || "".equals(Json.getString("headimgurl"))){
                user.setWid(wid);
                user.setPin(Json.getString("pin"));
                user.setSkey(Json.getString("skey"));
                user.setApptoken(Json.getString("apptoken"));
                user.setHeadimgpath(FileUtil.getHeadImageRoot().getPath() + "/QQ_" + user.getWid() + ".jpg");
                user.setState(1);
                user.setTime(System.currentTimeMillis());
                user.setType("QQ");
                user.setPinType(Json.getInt("pinType"));
                user.setUserLevel(Json.getInt("userLevel"));
                user.setLevelName(Json.getString("levelName"));
                if(bInsert){
                    userdb.insertUser(user);
                }else{
                    userdb.updateUser(user);
                }
                new Thread() {
                    public void run() {
                        // The profile request uses the token held by mTencent.
                        UserInfo UserInfo = new UserInfo(SysApplication.currentActivity, mTencent.getQQToken());
                        UserInfo.getUserInfo(new QQUserInfoListener());
                    }
                }.start();
            }else{
                // Keeps the text after the first "||", so "qq||Tom" becomes "Tom". A missing
                // nickname throws JSONException and ends in the catch below with no record
                // written.
                user.setNickname(Json.getString("nickname").substring(Json.getString("nickname").indexOf("||") + 2,
                        Json.getString("nickname").length()));
                user.setHeadimgurl(Json.getString("headimgurl").substring(Json.getString("headimgurl").indexOf("||") + 2,
                        Json.getString("headimgurl").length()));
                user.setWid(wid);
                user.setPin(Json.getString("pin"));
                user.setSkey(Json.getString("skey"));
                user.setApptoken(Json.getString("apptoken"));
                user.setHeadimgpath(FileUtil.getHeadImageRoot().getPath() + "/JD_" + user.getWid() + ".jpg");
				final String headImagePath = user.getHeadimgpath();
				final String headImageUrl = user.getHeadimgurl();
				// The download runs on its own thread with the path and URL captured here, so it
				// can start before the record is saved; a failure is only logged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						File headImageFile = new File(headImagePath);
						if (!NetworkUtil.downloadFile(headImageUrl, headImageFile)) {
							LogUtils.e("Login JDLoginListener.onSuccess() authorization success, but download user head image failed.");
						}
					}
				}).start();
                // State 1 and the current time mark the login for GetUserInfoCommand's 30-day
                // check.
                user.setState(1);
                user.setTime(System.currentTimeMillis());
                user.setType("QQ");
                user.setPinType(Json.getInt("pinType"));
                user.setUserLevel(Json.getInt("userLevel"));
                user.setLevelName(Json.getString("levelName"));
                if(bInsert){
                    userdb.insertUser(user);
                }else{
                    userdb.updateUser(user);
                }
            }
            LogUtils.v("Login QQLoginListener.onSuccess() DB operation success. Wid[" + user.getWid() + "]");
        } catch (JSONException e) {
            LogUtils.e("Login QQLoginListener.onSuccess() authorization success, but DB operation failed.");
            // Any missing field lands here; the finally block closes the database whether or not
            // the record was written.
            Toast.makeText(SysApplication.currentActivity, "QQ账号登录失败，服务器开小差了，请过会儿再试试~", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            userdb.close();
        }
    }

    /**
     * Only shows a toast; no record is written and nothing is logged.
     */
    @Override
    public void onError() {
        /**
         * 授权账号失败
         */
        Toast.makeText(SysApplication.currentActivity, "QQ账号登录失败，服务器开小差了，请过会儿再试试~", Toast.LENGTH_SHORT).show();
    }

}
