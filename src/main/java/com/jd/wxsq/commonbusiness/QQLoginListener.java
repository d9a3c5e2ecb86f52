/*
 * Drives a QQ sign-in through a chain of asynchronous callbacks and reports the outcome only by
 * posting LoginSuccessEvent, LoginFailedEvent or PinBindEvent on EventBus. The SDK login result
 * supplies a token and open ID for a user-info request; its nickname and avatar URL go with the
 * token to the app login service, whose answer is saved as the logged-in user with cookies. A
 * pin-status query then either posts a bind event or fetches a profile that updates the saved user
 * before success is posted. Each callback holds the activity only weakly and posts nothing once it
 * is gone.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.http.AppSQLogin;
import com.jd.wxsq.commonbusiness.http.GetDaren;
import com.jd.wxsq.commonbusiness.http.QueryPinStatus;
import com.jd.wxsq.event.LoginFailedEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.PinBindEvent;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpDownload;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.FileUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginListener implements IUiListener {
    private Tencent mTencent;
    /**
     * Weak so a pending network chain does not keep a closed activity alive; every callback checks
     * it first.
     */
    private WeakReference<Activity> mActivityRef;

    public QQLoginListener(Activity activity, Tencent tencent) {
        mActivityRef = new WeakReference<>(activity);
        mTencent = tencent;
    }

    @Override
    public void onComplete(Object response) {
        Activity mActivity = mActivityRef.get();
        if (mActivity != null) {
            // The response must carry access_token and openid; a missing key or any other
            // exception posts LoginFailedEvent.
            JSONObject jsonObject = (JSONObject) response;
            try {
                String accessToken = jsonObject.getString("access_token");
                String openId = jsonObject.getString("openid");
                UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
                // Next link: QQUserInfoListener receives the profile and carries the token and
                // open ID forward.
                userInfo.getUserInfo(new QQUserInfoListener(accessToken, openId));
            } catch (Exception e) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        Activity mActivity = mActivityRef.get();
        if (mActivity != null) {
            EventBus.getDefault().post(new LoginFailedEvent());
        }
    }

    @Override
    public void onCancel() {
        Activity mActivity = mActivityRef.get();
        if (mActivity != null) {
            EventBus.getDefault().post(new LoginFailedEvent());
        }
    }

    /**
     * Handles the pin-status check made after the user is saved. errcode 0 with state 4 ends the
     * flow with PinBindEvent and no success event; any other answer fetches the profile. An
     * exception or a failed request falls back to plain success, since the user is already stored.
     */
    private class QueryPinStatusListener extends com.jd.wxsq.jzhttp.HttpListener<QueryPinStatus.Req, QueryPinStatus.Resp> {
        @Override
        public void onSuccess(String url, QueryPinStatus.Req request, QueryPinStatus.Resp response) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                try {
                    if (response.errcode == 0 && response.state == 4) {
                        EventBus.getDefault().post(new PinBindEvent());
                    } else {
                        // 获取达人信息
                        GetDaren.Req getDarenReq = new GetDaren.Req();
                        HttpJson.get(mActivity, "https://service.example/bases/daren/getdaren", getDarenReq, "",
                                new GetDarenListener());
                    }
                } catch (Exception e) {
                    QQLoginListener.this.loginSuccess();
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String url, QueryPinStatus.Req request, Exception exception) {
            QQLoginListener.this.loginSuccess();
        }

    }

    /**
     * Copies the first profile entry onto the saved user, rewrites cookies and the database, then
     * posts success; an empty or null list posts success with the user unchanged.
     */
    private class GetDarenListener extends HttpListener<GetDaren.Req, GetDaren.Resp> {
        @Override
        public void onSuccess(String url, GetDaren.Req request, GetDaren.Resp response) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                // 设置cookie
                try {
                    if (response.darenlist != null && !response.darenlist.isEmpty()) {
                        GetDaren.Daren daren = response.darenlist.get(0);
                        UserInfoBean userInfo = UserDao.getLoginUser();
                        userInfo.setHeadimgurl(daren.log);
                        userInfo.setNickname(daren.nickName);
                        userInfo.setSignature(daren.signature);
                        userInfo.setVipRank(daren.vipRank);
                        CookieUtils.setCookie(mActivity, userInfo);
                        UserDao.set(mActivity, userInfo);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    } else {
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                } catch (Exception e) {
                    // This posts LoginFailedEvent even though the user was saved in an earlier
                    // step.
                    EventBus.getDefault().post(new LoginFailedEvent());
                }

                // 下载头像
                try {
                    // Runs whether or not the profile step succeeded; the saved user's avatar URL
                    // is the profile one when it was applied, otherwise the one from the QQ
                    // profile, and it downloads to the path set at login.
                    UserInfoBean userInfo = UserDao.getLoginUser();
                    HttpDownload.Req downloadReq = new HttpDownload.Req();
                    HttpString
                            .get(mActivity.getApplicationContext(), userInfo.getHeadimgurl(), downloadReq, "",
                                    new HttpDownload.DownloadListener(userInfo.getHeadimgpath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(String url, GetDaren.Req request, Exception exception) {
            // The account and cookies are already saved; a failed profile lookup still logs in.
            QQLoginListener.this.loginSuccess();
        }
    }

    private class AppSQLoginListener extends HttpListener<AppSQLogin.Req, AppSQLogin.Resp> {
        private String mNickname;
        private String mHeadimgurl;

        public AppSQLoginListener(String nickName, String headimgurl) {
            mNickname = nickName;
            mHeadimgurl = headimgurl;
        }

        @Override
        public void onSuccess(String url, AppSQLogin.Req request, AppSQLogin.Resp response) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                // The local avatar file is named after the returned wid; for example, wid 123
                // gives QQ_123.jpg under the head-image root.
                String headimgpath = FileUtil.getHeadImageRoot().getPath()
                        + "/QQ_" + response.wid + ".jpg";
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setNickname(mNickname);
                userInfoBean.setHeadimgurl(mHeadimgurl);
                userInfoBean.setHeadimgpath(headimgpath);
                userInfoBean.setPin(response.pin);
                userInfoBean.setWid(response.wid);
                userInfoBean.setSkey(response.skey);
                userInfoBean.setApptoken(response.apptoken);
                userInfoBean.setLoginType("QQ");
                userInfoBean.setState(UserDao.LOGIN_STATE_LOGIN);
                userInfoBean.setTime(System.currentTimeMillis());
                userInfoBean.setPinType(response.pinType);
                userInfoBean.setUserLevel(response.userLevel);
                userInfoBean.setLevelName(response.levelName);
                // 设置cookie
                CookieUtils.setCookie(mActivity, userInfoBean);
                // 持久化数据库
                UserDao.set(mActivity, userInfoBean);
                // 查询是否已绑定账号
                QueryPinStatus.Req query = new QueryPinStatus.Req();
                // Cookies and the database are written before this query so the later steps, and
                // the success fallback, see a logged-in user.
                HttpJson.get(mActivity, "https://service.example/pinbind/querypinstatus", query, "",
                        new QueryPinStatusListener());
            }
        }

        @Override
        public void onFailure(String url, AppSQLogin.Req request, Exception exception) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
    }

    /**
     * Receives the QQ profile, then submits the app login with the token and open ID captured from
     * the SDK login.
     */
    private class QQUserInfoListener implements IUiListener {
        private String mAccessToken;
        private String mOpenId;

        public QQUserInfoListener(String accessToken, String openId) {
            mAccessToken = accessToken;
            mOpenId = openId;
        }

        @Override
        public void onComplete(Object response) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                try {
                    JSONObject jsonObject = (JSONObject) response;
                    // Missing nickname or avatar keys leave empty strings rather than failing the
                    // login.
                    String nickname = "";
                    String headimgurl = "";
                    if (jsonObject.has("nickname")) {
                        nickname = jsonObject.getString("nickname");
                    }
                    if (jsonObject.has("figureurl_qq_2")) {
                        headimgurl = jsonObject.getString("figureurl_qq_2");
                    }
                    // The check code is the MD5 from FileUtil.getMd5 of a fixed format string with
                    // the open ID put in at %1$s; it is sent with the open ID, token and device
                    // UUID.
                    String checkCode = String.format("CHECKCODE_SALT_PLACEHOLDER_%1$s", mOpenId);
                    AppSQLogin.Req request = new AppSQLogin.Req();
                    request.openid = mOpenId;
                    request.accesstoken = mAccessToken;
                    request.checkcode = FileUtil.getMd5(checkCode);
                    request.uuid = Device.getUUID(mActivity);
                    HttpJson.get(mActivity, "https://service.example/mlogin/applogin/AppSQLogin", request, "",
                            new AppSQLoginListener(nickname, headimgurl));
                } catch (Exception e) {
                    EventBus.getDefault().post(new LoginFailedEvent());
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }

        @Override
        public void onCancel() {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
    }

    /**
     * Shared fallback for steps that fail after the user is saved; it posts success only while the
     * activity is still alive.
     */
    private void loginSuccess() {
        Activity mActivity = mActivityRef.get();
        if (mActivity != null) {
            try {
                EventBus.getDefault().post(new LoginSuccessEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
