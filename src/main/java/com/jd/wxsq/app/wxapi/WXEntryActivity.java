/*
 * Handles WeChat SDK callbacks for login and for sharing. On a successful auth response, the
 * WeChat code goes to AppWXLogin. AppWXLoginListener stores the returned user in the cookie and
 * UserDao, then queries the pin status. Either a PinBindEvent ends the flow, or GetDaren fills in
 * profile fields and starts the head image download. Failures along the way post LoginFailedEvent,
 * while a failed pin query still counts as login success. Share responses only record a status in
 * shared preferences. Each terminal step finishes the activity.
 */
package com.jd.wxsq.app.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzloginConstants;
import com.jd.wxsq.commonbusiness.http.AppWXLogin;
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
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends JzBaseActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        try {
            // handleIntent dispatches the incoming WeChat intent to onReq or onResp on this
            // object; any exception it throws is caught here and dropped, so no login event is
            // posted in that case.
            api.handleIntent(getIntent(), this);
        }catch (Exception e)
        {
            e.getMessage();
        }

    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        return true;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any type other than SENDAUTH or SENDMESSAGE_TO_WX match neither branch, so
        // no event is posted and finish is not called.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp auth = (SendAuth.Resp) baseResp;
                    // The auth code replaces %1$s in the fixed template, and the result is hashed
                    // with FileUtil.getMd5; the server receives this checkcode together with the
                    // raw code and the device UUID.
                    String checkCode = String.format("YOUR_CHECKCODE_SALT_%1$s", auth.code);
                    AppWXLogin.Req appWXLogin = new AppWXLogin.Req();
                    appWXLogin.code = auth.code;
                    appWXLogin.checkcode = FileUtil.getMd5(checkCode);
                    appWXLogin.uuid = Device.getUUID(this);
                    String url = "https://api.example/mlogin/applogin/AppWXLogin";
                    // The request is asynchronous, so the activity stays open until one of the
                    // listeners below finishes it.
                    HttpJson.get(this, url, appWXLogin, "", new AppWXLoginListener());
                    break;
                // Denied, cancelled and any other error code share the default body: a
                // LoginFailedEvent is posted and the activity closes.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                default:
                    EventBus.getDefault().post(new LoginFailedEvent());
                    this.finish();
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // ShareStatus records the last share outcome.
                    // Any other code leaves the previous value in place.
                    SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_SUCCESS);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_CANCEL);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_FAILED);
                    break;
            }
            // Runs for every share error code, including ones not listed above.
            this.finish();
        }
    }


    /**
     * Posts LoginSuccessEvent and only prints any exception; QueryPinStatusListener calls it when
     * the pin query fails, so login still succeeds with the data already stored.
     */
    private void loginSuccess()
    {
        try {
            EventBus.getDefault().post(new LoginSuccessEvent());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 微信获取key回调
     */
    private class AppWXLoginListener extends HttpListener<AppWXLogin.Req,AppWXLogin.Resp> {
        @Override
        public void onSuccess(String url,AppWXLogin.Req request ,AppWXLogin.Resp resp) {
            try {
                // Only the target path is computed here, e.g. wid "abc" gives
                // <headImageRoot>/WX_abc.jpg; the image itself is fetched later in
                // GetDarenListener.
                String savePath = FileUtil.getHeadImageRoot().getPath() + "/WX_" + resp.wid + ".jpg";
                UserInfoBean infoBean = new UserInfoBean();
                infoBean.setNickname(resp.nickname);
                infoBean.setHeadimgurl(resp.headimgurl);
                infoBean.setHeadimgpath(savePath);
                infoBean.setPin(resp.pin);
                infoBean.setWid(resp.wid);
                infoBean.setSkey(resp.skey);
                infoBean.setApptoken(resp.apptoken);
                infoBean.setLoginType("WX");
                infoBean.setState(UserDao.LOGIN_STATE_LOGIN);
                infoBean.setTime(System.currentTimeMillis());
                infoBean.setPinType(resp.pinType);
                infoBean.setUserLevel(resp.userLevel);
                infoBean.setLevelName(resp.levelName);
                CookieUtils.setCookie(WXEntryActivity.this, infoBean);
                // Stored before the pin query because GetDarenListener later reads this user back
                // with UserDao.getLoginUser and reuses its headimgpath.
                UserDao.set(WXEntryActivity.this, infoBean);
                QueryPinStatus.Req query = new QueryPinStatus.Req();
                String queryPinUrl = "https://api.example/pinbind/querypinstatus";
                HttpJson.get(WXEntryActivity.this, queryPinUrl, query, "", new QueryPinStatusListener());
            } catch (Exception e) {
                // Any exception while building or storing the user fails the whole login, with a
                // toast shown before finishing.
                EventBus.getDefault().post(new LoginFailedEvent());
                Toast.makeText(WXEntryActivity.this, "微信登录失败，服务器开小差了，请过会儿再试试~", Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
            }
        }

        @Override
        public void onFailure(String url,AppWXLogin.Req request,Exception exception) {
            EventBus.getDefault().post(new LoginFailedEvent());
            WXEntryActivity.this.finish();
        }
    }

    /**
     * QueryPinStatusListener 查询QueryPin回调
     */
    private class QueryPinStatusListener extends HttpListener<QueryPinStatus.Req, QueryPinStatus.Resp> {
        @Override
        public void onSuccess(String url,QueryPinStatus.Req request , QueryPinStatus.Resp resp) {
            try {
                // Only errcode 0 together with state 4 takes the pin-binding route; that route
                // posts PinBindEvent instead of LoginSuccessEvent and skips GetDaren.
                if (resp.errcode == 0 && resp.state == 4) {
                    EventBus.getDefault().post(new PinBindEvent());
                    WXEntryActivity.this.finish();
                } else {
                    GetDaren.Req darenReq = new GetDaren.Req();
                    String darenUrl = "https://api.example/bases/daren/getdaren";
                    HttpJson.get(WXEntryActivity.this, darenUrl, darenReq, "", new GetDarenListener());
                }
            } catch (Exception e) {
                // An exception here, like a failed request in onFailure, is treated as login
                // success, without the GetDaren profile update or the head image download.
                WXEntryActivity.this.loginSuccess();
                e.printStackTrace();
                WXEntryActivity.this.finish();
            }
        }

        @Override
        public void onFailure(String url,QueryPinStatus.Req request , Exception exception) {

            WXEntryActivity.this.loginSuccess();
            WXEntryActivity.this.finish();
        }
    }

    private class GetDarenListener extends HttpListener<GetDaren.Req,GetDaren.Resp> {

        @Override
        public void onSuccess(String url, GetDaren.Req request,GetDaren.Resp resp) {
            // The activity is finished before the profile is processed, and the download below
            // uses the application context.
            WXEntryActivity.this.finish();
            try {
                // 微信登录成功后，请求获取info接口会返回Daren对象
                if (resp.darenlist != null && !resp.darenlist.isEmpty()) {
                    // Only the first entry is used; a null or empty list keeps the nickname and
                    // head image URL from AppWXLogin.
                    GetDaren.Daren daren = resp.darenlist.get(0);
                    UserInfoBean infoBean = UserDao.getLoginUser();
                    infoBean.setHeadimgurl(daren.log);
                    infoBean.setNickname(daren.nickName);
                    infoBean.setSignature(daren.signature);
                    infoBean.setVipRank(daren.vipRank);
                    // 把info值放入到Cookie中
                    CookieUtils.setCookie(WXEntryActivity.this, infoBean);
                    UserDao.set(WXEntryActivity.this, infoBean);
                }
                EventBus.getDefault().post(new LoginSuccessEvent());
                // Re-reads the user so headimgurl is either daren.log or the original URL; the
                // image is saved to the headimgpath set in AppWXLoginListener.
                UserInfoBean infoBean = UserDao.getLoginUser();
                HttpDownload.Req downloadReq = new HttpDownload.Req();
                HttpString.get(getApplicationContext(), infoBean.getHeadimgurl(), downloadReq, "", new HttpDownload.DownloadListener(infoBean.getHeadimgpath()));


            } catch (Exception e) {
                // If the download setup throws, LoginFailedEvent follows the LoginSuccessEvent
                // already posted above.
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }

        @Override
        public void onFailure(String url,GetDaren.Req request ,Exception exception) {
            // A failed profile fetch fails the login even though the user data is already stored
            // in the cookie and UserDao.
            WXEntryActivity.this.finish();
            EventBus.getDefault().post(new LoginFailedEvent());
        }
    }
}
