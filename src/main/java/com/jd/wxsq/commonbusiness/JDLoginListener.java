/*
 * Carries a login from the SDK callback through two server requests to a stored, cookie-backed
 * user. On SDK success it sends the local sign-in token, the pin and a hashed check code. The
 * reply becomes a user record that is saved as a cookie and in UserDao. A profile lookup follows;
 * its first entry, if any, refines that record before LoginSuccessEvent is posted and the avatar
 * is downloaded. Errors and failures post LoginFailedEvent, and the activity is held weakly: once
 * it has been collected, every callback does nothing and posts no event.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.http.AppPinLogin;
import com.jd.wxsq.commonbusiness.http.GetDaren;
import com.jd.wxsq.event.LoginFailedEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpDownload;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;

import java.lang.ref.WeakReference;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WUserSigInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JDLoginListener implements OnLoginCallback {
    /**
     * A weak reference lets the activity be collected while requests are still pending.
     */
    private WeakReference<Activity> mActivityRef;

    public JDLoginListener(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onSuccess() {
        // Exceptions from the SDK or request setup are printed and reported as LoginFailedEvent.
        try {
            Activity mActivity = mActivityRef.get();
            if(mActivity != null){
                WJLoginHelper wjLoginHelper = new WJLoginHelper(mActivity, WjLoginClientInfo.get());
                WUserSigInfo userSigInfo = wjLoginHelper.getLocalUser();
                // The pin is appended to a fixed prefix, and only the MD5 of that string is sent,
                // as checkcode.
                String checkCode = String.format("CHECKCODE_SALT_PLACEHOLDER_%1$s", wjLoginHelper.getPin());
                AppPinLogin.Req req = new AppPinLogin.Req();
                req.a2 = userSigInfo.getA2();
                req.pin = wjLoginHelper.getPin();
                req.checkcode = FileUtil.getMd5(checkCode);
                req.uuid = Device.getUUID(mActivity);
                req.appid = "APP_ID_PLACEHOLDER";
                // The reply goes to AppPinLoginListener; exceptions thrown while building the
                // request, such as a null local user, end in the catch below.
                HttpJson.get(mActivity, "https://api.example/mlogin/applogin/AppPINLogin", req, "", new AppPinLoginListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LoginFailedEvent());
        }
    }

    @Override
    public void onError(String errorJson) {
        Activity mActivity = mActivityRef.get();
        if(mActivity != null){
            EventBus.getDefault().post(new LoginFailedEvent());
            String message = errorJson;
            try {
                // errMsg is shown when the error is JSON that carries it; otherwise the raw error
                // string is shown.
                JSONObject errorObject = new JSONObject(errorJson);
                message = errorObject.getString("errMsg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(mActivity, "登录失败：" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
        // The jump result is ignored, so both overloads share one handling.
        onFail(failResult, picDataInfo);
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
        Activity mActivity = mActivityRef.get();
        if(mActivity != null){
            EventBus.getDefault().post(new LoginFailedEvent());
            try {
                if (picDataInfo != null) { // 不为空就是需要图形验证
                    // The cast requires the activity to be a LoginActivity; otherwise the
                    // exception is caught and the toast below is skipped.
                    LoginActivity loginActivity = (LoginActivity) mActivity;
                    loginActivity.showVerifyCode(picDataInfo);
                }
                Toast.makeText(mActivity, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class AppPinLoginListener extends HttpListener<AppPinLogin.Req, AppPinLogin.Resp> {
        @Override
        public void onFailure(String serverURL, AppPinLogin.Req request, Exception e) {
            Activity mActivity = mActivityRef.get();
            if(mActivity != null){
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
        @Override
        public void onSuccess(String serverURL, AppPinLogin.Req request, AppPinLogin.Resp response) {
            Activity mActivity = mActivityRef.get();
            if(mActivity != null){
                try {
                    // The avatar file is named after the wid under the head image root; the
                    // download in GetDarenListener fills it later.
                    String headImgPath = FileUtil.getHeadImageRoot().getPath() + "/JD_" + response.wid + ".jpg";
                    // 构造User对象
                    UserInfoBean userInfo = new UserInfoBean();
                    userInfo.setNickname(response.nickname);
                    userInfo.setHeadimgurl(response.headimgurl);
                    userInfo.setHeadimgpath(headImgPath);
                    userInfo.setPin(request.pin);
                    userInfo.setWid(response.wid);
                    userInfo.setSkey(response.skey);
                    userInfo.setApptoken(response.apptoken);
                    userInfo.setLoginType("JD");
                    userInfo.setState(UserDao.LOGIN_STATE_LOGIN);
                    userInfo.setTime(System.currentTimeMillis());
                    userInfo.setPinType(response.pinType);
                    userInfo.setUserLevel(response.userLevel);
                    userInfo.setLevelName(response.levelName);
                    // 设置cookie，以后的http都依赖这个cookie
                    CookieUtils.setCookie(mActivity, userInfo);
                    // 存入数据库
                    UserDao.set(mActivity, userInfo);
                    // 查询达人信息
                    GetDaren.Req reqDaren = new GetDaren.Req();
                    // The lookup is sent only after the user is stored, and GetDarenListener reads
                    // that stored user back through UserDao.getLoginUser.
                    HttpJson.get(mActivity, "https://api.example/bases/daren/getdaren", reqDaren, "", new GetDarenListener());
                } catch (Exception e) {
                    // Any exception above, including a failed cookie or database write, reports
                    // failure and skips the profile lookup.
                    EventBus.getDefault().post(new LoginFailedEvent());
                    LogUtils.d("Login JDLoginListener.onSuccess() authorization success, but DB operation failed.");
                }
            }
        }
    }

    private class GetDarenListener extends HttpListener<GetDaren.Req, GetDaren.Resp> {
        @Override
        public void onFailure(String serverURL, GetDaren.Req request, Exception e) {
            // The account and cookies are already saved; a failed profile lookup still logs in.
            Activity mActivity = mActivityRef.get();
            if(mActivity != null){
                EventBus.getDefault().post(new LoginSuccessEvent());
            }
        }
        @Override
        public void onSuccess(String serverURL, GetDaren.Req request, GetDaren.Resp response) {
            Activity mActivity = mActivityRef.get();
            if(mActivity != null){
                boolean successPosted = false;
                try{
                    if(response.darenlist != null && !response.darenlist.isEmpty()){
                        // 设置一下值
                        GetDaren.Daren bean = response.darenlist.get(0);
                        UserInfoBean userInfo = UserDao.getLoginUser();
                        userInfo.setHeadimgurl(bean.log);
                        userInfo.setNickname(bean.nickName);
                        userInfo.setSignature(bean.signature);
                        userInfo.setVipRank(bean.vipRank);
                        // 更新cookie
                        CookieUtils.setCookie(mActivity, userInfo);
                        // 更新数据库
                        UserDao.set(mActivity, userInfo);
                    }
                    // 发送成功消息
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    successPosted = true;
                    // 下载头像
                    UserInfoBean userInfo = UserDao.getLoginUser();
                    HttpDownload.Req req = new HttpDownload.Req();
                    // The application context keeps the download independent of this activity.
                    HttpString.get(mActivity.getApplicationContext(), userInfo.getHeadimgurl(), req, "", new HttpDownload.DownloadListener(userInfo.getHeadimgpath()));
                } catch (Exception e) {
                    // An exception before LoginSuccessEvent is posted, including a missing login
                    // user, reports failure; a later one does not.
                    if (!successPosted) {
                        EventBus.getDefault().post(new LoginFailedEvent());
                    }
                }
            }
        }
    };
}
