// Stand-in for the login SDK's helper (jd.wjlogin_sdk.common, not in the tree). Sign-in is not
// rebuilt: every call answers through the callback the app passes, on the main thread, from a small
// account list the stand-in keeps in a preferences file on the device (account -> the MD5 password
// the login screen sends). An account registered here (registration: image code, SMS code, then
// the password) can log in; a password login with a known account and another password is refused
// through onFail; an account not known yet is taken with the password of its first login. A login
// hands out a fresh A2 ticket and keeps the signed-in pin. The image code is a plain one-colour
// picture and the SMS is not sent: what they show is kept in lastImageCode / lastMessageCode, where
// a run reads it as the user would. No captcha is asked for at login.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Random;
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
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper {
    private static final String PREFS = "wjlogin_sdk_standin";
    private static final int SMS_RESEND_SECONDS = 120;

    /**
     * What the last image code picture shows.
     */
    public static String lastImageCode;
    /**
     * The code in the last SMS the registration asked for.
     */
    public static String lastMessageCode;

    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();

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

    /**
     * password is the MD5 the login screen makes of what was typed.
     */
    public void JDLoginWithPassword(final String account, final String password, PicDataInfo picDataInfo, boolean flag,
                                    final OnLoginCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.length() == 0 || password == null || password.length() == 0) {
                    callback.onFail(new FailResult(1, "请输入账号和密码"), null);
                    return;
                }
                String known = mPrefs.getString("pwd_" + account, null);
                if (known != null && !known.equals(password)) {
                    callback.onFail(new FailResult(6, "账号或密码不正确"), null);
                    return;
                }
                mPrefs.edit().putString("pwd_" + account, password).putString("account", account).putString("pin", account)
                        .putString("a2", UUID.randomUUID().toString().replace("-", "")).apply();
                callback.onSuccess();
            }
        });
    }

    /**
     * Registration always asks for an image code.
     */
    public void isNeedImageCode(final OnNeedImageCodeCallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(newImageCode());
            }
        });
    }

    public void refreshImageCode(PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(newImageCode());
            }
        });
    }

    /**
     * A new image code: a plain picture, the code kept under the challenge key.
     */
    private PicDataInfo newImageCode() {
        String key = UUID.randomUUID().toString();
        lastImageCode = String.valueOf(1000 + mRandom.nextInt(9000));
        mPrefs.edit().putString("img_" + key, lastImageCode).apply();
        Bitmap bitmap = Bitmap.createBitmap(80, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        PicDataInfo info = new PicDataInfo();
        info.setsPicData(png.toByteArray());
        info.setStEncryptKey(key);
        info.setAuthCode("0");
        return info;
    }

    /**
     * Reply code 22: the number is registered already.
     */
    public void checkImageCodeAndPhoneNum(final PicDataInfo picDataInfo, final String phoneNumber, final boolean needImageCode,
                                          final CheckImageCodeAndPhoneNumCallBack callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String code = picDataInfo == null ? null : mPrefs.getString("img_" + picDataInfo.getStEncryptKey(), null);
                if (needImageCode && (code == null || !code.equals(picDataInfo.getAuthCode()))) {
                    callback.onFail(new FailResult(21, "图片验证码错误"), newImageCode());
                } else if (mPrefs.contains("pwd_" + phoneNumber)) {
                    callback.onFail(new FailResult(22, "该手机号已被注册"), null);
                } else {
                    callback.onSuccess();
                }
            }
        });
    }

    public void getMessageCode(final String phoneNumber, final OnGetMessageCodeCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                lastMessageCode = String.valueOf(100000 + mRandom.nextInt(900000));
                mPrefs.edit().putString("sms_" + phoneNumber, lastMessageCode).apply();
                callback.onSuccess(SMS_RESEND_SECONDS);
            }
        });
    }

    public void checkMessageCode(final String phoneNumber, final String messageCode, final OnCommonCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String sent = mPrefs.getString("sms_" + phoneNumber, null);
                if (sent == null || !sent.equals(messageCode)) {
                    callback.onFail(new FailResult(23, "短信验证码错误"));
                    return;
                }
                mPrefs.edit().putBoolean("checked_" + phoneNumber, true).apply();
                callback.onSuccess();
            }
        });
    }

    /**
     * Registers the number whose SMS code was checked, with the MD5 of the password (as a login
     * sends it).
     */
    public void setLoginPassword(final String phoneNumber, final String password, final OnCommonCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mPrefs.getBoolean("checked_" + phoneNumber, false)) {
                    callback.onFail(new FailResult(1, "请先验证手机号"));
                    return;
                }
                mPrefs.edit().remove("checked_" + phoneNumber).remove("sms_" + phoneNumber)
                        .putString("pwd_" + phoneNumber, MD5.encrypt32(password.trim())).apply();
                callback.onSuccess();
            }
        });
    }
}
