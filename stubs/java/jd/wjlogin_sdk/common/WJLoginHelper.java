// Stand-in for the login SDK's helper (jd.wjlogin_sdk.common, not in the tree). Sign-in is not
// rebuilt: every call answers through the callback the app passes, on the main thread, so the app's
// own flow after it runs (AppPINLogin, cookies, UserDao, LoginSuccessEvent; the registration
// screens). A password login always succeeds and hands out a fresh A2 ticket; no captcha is ever
// asked for; registration accepts the number, any SMS code and the password. The signed-in pin and
// ticket are kept in a preferences file, as the SDK keeps its local user.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WUserSigInfo;

public class WJLoginHelper {
    private static final String PREFS = "wjlogin_sdk_standin";
    private static final int SMS_RESEND_SECONDS = 120;

    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void SetDevleop(boolean develop) {
    }

    public void createGuid() {
    }

    public void reportAppStatus(byte status) {
    }

    /**
     * The account of the last successful login, or null.
     */
    public String getUserAccount() {
        return mPrefs.getString("account", null);
    }

    public String getPin() {
        return mPrefs.getString("pin", null);
    }

    public WUserSigInfo getLocalUser() {
        String a2 = mPrefs.getString("a2", null);
        return a2 == null ? null : new WUserSigInfo(a2);
    }

    public void JDLoginWithPassword(final String account, String password, PicDataInfo picDataInfo, boolean flag,
                                    final OnLoginCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.length() == 0) {
                    callback.onFail(new FailResult(1, "请输入账号"), null);
                    return;
                }
                mPrefs.edit().putString("account", account).putString("pin", account)
                        .putString("a2", UUID.randomUUID().toString().replace("-", "")).apply();
                callback.onSuccess();
            }
        });
    }

    public void isNeedImageCode(final OnNeedImageCodeCallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * No captcha is ever asked for, so there is no image to refresh.
     */
    public void refreshImageCode(PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError("无需验证码");
            }
        });
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phoneNumber, boolean needImageCode,
                                          final CheckImageCodeAndPhoneNumCallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void getMessageCode(String phoneNumber, final OnGetMessageCodeCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(SMS_RESEND_SECONDS);
            }
        });
    }

    public void checkMessageCode(String phoneNumber, String messageCode, final OnCommonCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void setLoginPassword(String phoneNumber, String password, final OnCommonCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
