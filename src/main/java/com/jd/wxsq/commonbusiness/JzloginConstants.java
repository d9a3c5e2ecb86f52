/*
 * Holds shared constants for third-party login, payment and sharing. These are app ids and keys,
 * share result codes stored under ShareStatus, a format string with one positional argument for
 * check codes, a registration page address, and the key names used for login results.
 */
package com.jd.wxsq.commonbusiness;

public class JzloginConstants {
    /** 微信申请的注册帐号的唯一表示*/
    public static final String  WX_APP_ID="YOUR_WX_APP_ID";
    /** QQ申请的注册帐号的唯一表示*/
    public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
    
    /**微信支付请求partnerId**/
    public static final String WX_PAY_PARNTER_ID="YOUR_WX_PAY_PARTNER_ID";
    
    /**
     * Application key for Weibo sharing or login, alongside the WeChat and QQ ids.
     */
    public static final String WEIBO_APP_KEY="YOUR_WEIBO_APP_KEY";
    
    /** 分享结果的Key值*/
    public static final String SHARE_STATUS_KEY="ShareStatus";
    /**分享的状态码，其他*/
    public static final int SHARE_STATUS_OTHER=0;
    /**分享的状态码，成功*/
    public static final int SHARE_STATUS_SUCCESS=1;
    /**分享的状态码，取消*/
    public static final int SHARE_STATUS_CANCEL=2;
    /**分享的状态码，失败*/
    public static final int SHARE_STATUS_FAILED=3;
    
   
    
    /** 取验证图片的文本*/
    public static final String CHECKCODE_TEXT="2015@applogin_%1$s";
    
    /**
     * Registration help page address.
     */
    public static final String URL_REGISTER="http://m.store.example/help/app/register.html";

    /** 帐号唯一标示*/
    public static final String PIN = "pin";
    /** 秘钥 */
    public static final String A2 = "a2";
    /** 第三方登陆返回结果 code*/
    public static final String CODE = "code";
    /** 第三方登陆返回结果 openId*/
    public static final String OPEN_ID = "openid";
    /** 第三方登陆返回结果 微信accessToken*/
    public static final String ACCESS_TOKEN = "accesstoken";
    /** 第三方登陆返回结果 昵称*/
    public static final String NICKNAME = "nickname";
    /** 第三方登陆返回结果 用户头像地址*/
    public static final String HEADIMG_URL = "headimgurl";
}
