/*
 * Saves the QQ account's nickname and avatar for the logged-in local user, then downloads the
 * avatar image. onComplete takes the QQ user-info JSON, and a new thread loads the login user from
 * LocalUserDBHelper, sets both fields, writes the row back, and then fetches the image to the
 * user's head-image path. The database and network work stay off the callback's thread. onError
 * and onCancel both show the same authorization-failed toast.
 */
package com.jd.wxsq.app.listener;

import android.widget.Toast;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;

public class QQUserInfoListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // The SDK response is cast directly to JSONObject; the final local lets the thread below
        // read it.
        final JSONObject jsonObject = (JSONObject) response;
        new Thread() {
            @Override
            public void run() {
                LogUtils.v("Login QQUserInfoListener.onComplete() thread begin.");
                try {
                    LocalUserDBHelper userdb = new LocalUserDBHelper(SysApplication.currentActivity);
                    UserInfoBean user = userdb.getLoginUser();
                    // getString throws if a key is absent. Both reads happen before updateUser, so
                    // a missing key leaves the stored user unchanged and only lands in the catch
                    // log below.
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("figureurl_qq_2");
                    user.setHeadimgurl(headimgurl);
                    user.setNickname(nickname);
                    userdb.updateUser(user);
                    LogUtils.v("Login QQUserInfoListener.onComplete() nickname[" + nickname + "] headimgurl[" + headimgurl
                            + "]");
                    File headimgfile = new File(user.getHeadimgpath());
                    // A failed download is only logged. The nickname and URL already saved above
                    // stay in the database.
                    if (!NetworkUtil.downloadFile(headimgurl, headimgfile)) {
                        LogUtils.e("Login QQUserInfoListener.onComplete() download head image failed.");
                    } else {
                        LogUtils.v("Login QQUserInfoListener.onComplete() download head image success.");
                    }
                } catch (Exception e) {
                    LogUtils.e("Login QQUserInfoListener.onComplete() DB operation failed. Exception[" + e.getMessage() + "]");
                }
            }
        }.start();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(SysApplication.currentActivity, "QQ授权失败，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(SysApplication.currentActivity, "QQ授权失败，请检查网络设置", Toast.LENGTH_SHORT).show();
    }

}
