/*
 * Holds the string keys, URL templates, share-status codes and local-broadcast action names used
 * by the login module; the templates use positional %n$s slots that String.format fills.
 */
package com.jd.wxsq.jzlogin;

public class JzloginConstants {


    /**
     * Keys under which JDLoginListener writes the pin, nickname and head-image URL into the stored
     * user JSON.
     */
    public static final String PIN = "pin";
    public static final String NICKNAME = "nickname";
    public static final String HEADIMG_URL = "headimgurl";
    // token for jd
    public static final String A2 = "a2";

    // token for qq
    public static final String ACCESS_TOKEN = "accesstoken";
    public static final String OPEN_ID = "openid";

    public static final String CODE = "code";

    public static final String LOGIN_SERVER = "https://wq.shop.example";

    /**
     * The slots are the a2 token, the URL-encoded pin, the MD5 check code and the device UUID; the
     * caller appends appid after formatting.
     */
    public static final String JD_LOGIN_URL = "https://wq.shop.example/mlogin/applogin/AppPINLogin?a2=%1$s&pin=%2$s&checkcode=%3$s&uuid=%4$s";

    // 校验码原文，MD5后作为checkcode
    public final static String CHECKCODE_TEXT = "<checkcode-salt>%1$s";

    /**
     * The slots are code, checkcode and uuid, in that order.
     */
    public final static String WX_LOGIN_URL = "https://wq.shop.example/mlogin/applogin/AppWXLogin?code=%1$s&checkcode=%2$s&uuid=%3$s";
    /**
     * The slots are openid, accesstoken, checkcode and uuid, in that order.
     */
    public final static String QQ_LOGIN_URL = "https://wq.shop.example/mlogin/applogin/AppSQLogin?openid=%1$s&accesstoken=%2$s&checkcode=%3$s&uuid=%4$s";

    /**
     * Four distinct share-outcome codes, 0 to 3.
     */
    public static final int SHARE_STATUS_OTHER = 0;
    public static final int SHARE_STATUS_SUCCESS = 1;
    public static final int SHARE_STATUS_CANCEL = 2;
    public static final int SHARE_STATUS_FAILED = 3;
    public static final String SHARE_STATUS_KEY = "ShareStatus";

    public static final String APP_NAME = "京致衣橱";

    public static final String QQ_APP_ID = "<qq-app-id>";
    public static final String WEIBO_APP_KEY = "<weibo-app-key>";
    public static final String WX_APP_ID = "<wx-app-id>";
    public static final String WX_PAY_PARNTER_ID = "<wx-pay-partner-id>";

    public static final String URL_REGISTER = "http://m.shop.example/help/app/register.html";

    public static final String BROADCAST_PAY_WXPAY = "com.jd.wxsq.app.BROADCAST_PAY_WXPAY";
    /**
     * Sent on the failure paths of JDLoginListener and by LoginActivity's back handling;
     * LoginActivity listens for it to notify its listener.
     */
    public static final String ACTION_USER_LOGIN_FAILED = "com.jd.wxsq.app.ACTION_USER_LOGIN_FAILED";
    /**
     * Carries the cookie JSON as the "cookie" extra, and LoginActivity finishes when it arrives.
     */
    public static final String ACTION_USER_LOGIN_SUCCESS = "com.jd.wxsq.app.ACTION_USER_LOGIN_SUCCESS";
    public static final String ACTION_USER_LOGIN_DOWNLOADIMG_SUCCESS = "com.jd.wxsq.app.ACTION_USER_LOGIN_DOWNLOADIMG_SUCCESS";
    public static final String ACTION_USER_LOGOUT_SUCCESS = "com.jd.wxsq.app.ACTION_USER_LOGOUT_SUCCESS";
    public static final String BROADCAST_SHARE_SUCCESS = "com.jd.wxsq.app.BROADCAST_SHARE_SUCCESS";
    public static final String BROADCAST_SHARE_FAILED = "com.jd.wxsq.app.BROADCAST_SHARE_FAILED";
    public static final String BROADCAST_SHARE_CANCEL = "com.jd.wxsq.app.BROADCAST_SHARE_CANCEL";
    public static final String ACTION_REFRESH_MINE = "com.jd.wxsq.app.ACTION_REFRESH_MINE";
    /**
     * Makes LoginActivity swap in the pin-bind fragment.
     */
    public static final String ACTION_PINBIND_LOGIN = "com.jd.wxsq.app.ACTION_PINBIND_LOGIN";
    public static final String ACTION_OPEN_LOGIN_ACTIVITY = "com.jd.wxsq.app.ACTION_OPEN_LOGIN_ACTIVITY";
}
