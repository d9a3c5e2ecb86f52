/*
 * Central table of shared constants: login URL templates with positional format slots, a
 * check-code template, cookie lifetime, third-party app keys, share result codes with their
 * messages, Weibo OAuth settings, a user-agent suffix, and many dotted ID strings for click and
 * page tracking. Every member is static, so callers read values straight from the class without
 * creating an instance. All fields are final except WXCODE. The tracking IDs carry no logic, so
 * changing a value only changes what gets recorded.
 */
package com.jd.wxsq.app;

public class Constants {
    public static final String APP_NAME="京致衣橱";
    /**
     * WebViewClient和WebViewChrome与JavaScript交互的对象属性名称
     */
    public static final String JS_CALLBACK_PROPERTY = "jsCallback";

    /**
     * Fill with String.format(JD_LOGIN_URL, a2, pin, checkcode, uuid); the %n$s slots take the
     * arguments in that order. String.format inserts values exactly as given and does no URL
     * encoding, so callers must encode them first if needed.
     */
    public static final String JD_LOGIN_URL = "http://login.example/mlogin/applogin/AppPINLogin?a2=%1$s&pin=%2$s&checkcode=%3$s&uuid=%4$s";
    /**
     * Same four-slot layout as the PIN login: openid goes into %1$s and accesstoken into %2$s,
     * with checkcode and uuid in slots 3 and 4.
     */
    public static final String QQ_LOGIN_URL = "http://login.example/mlogin/applogin/AppSQLogin?openid=%1$s&accesstoken=%2$s&checkcode=%3$s&uuid=%4$s";
    /**
     * Has only three slots, and checkcode is %2$s here rather than %3$s. Arguments must be passed
     * as (code, checkcode, uuid); reusing the four-argument order from the other templates would
     * shift every value into the wrong parameter.
     */
    public static final String WX_LOGIN_URL = "http://login.example/mlogin/applogin/AppWXLogin?code=%1$s&checkcode=%2$s&uuid=%3$s";
    /**
     * One positional slot: String.format(CHECKCODE_TEXT, x) appends x after the fixed prefix.
     */
    public static final String CHECKCODE_TEXT = "CHECKCODE_SALT_PLACEHOLDER_%1$s";
    //COOKIE有效期1个月
    public static final long COOKIE_TIMEOUT = 30 * 24 * 60 * 60;

    public static final int BindQQ = 4;
    public static final int QQTryCount = 3;
    public static final String  QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    /**
     * A2 and PIN match the a2 and pin query parameter names in JD_LOGIN_URL, so keep them in step
     * if the URL changes.
     */
    public static final String A2 = "a2";
    public static final String PIN = "pin";

    /**
     * These keys read the QQ profile fields. OPEN_ID and ACCESS_TOKEN share their text with the
     * QQ_LOGIN_URL parameters.
     */
    public static final String HEADIMG_URL = "headimgurl";
    public static final String NICKNAME = "nickname";
    public static final String OPEN_ID = "openid";
    public static final String ACCESS_TOKEN = "accesstoken";



    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String WX_PAY_PARNTER_ID = "WX_PAY_PARTNER_ID_PLACEHOLDER";
    /**
     * Same host as the prefix of the three login URL templates above; changing one without the
     * others splits login traffic across two hosts.
     */
    public static final String LOGIN_SERVER = "http://login.example";
    public static final String CONFIG_WHITELIST = "config.webview.domain.whitelist";

    /**
     * Share result codes are the primitive shorts 0 to 4. CODE_SUCCESS, CODE_CANCEL,
     * CODE_NETWORK_UNAVAILABLE and CODE_OTHER pair by name with the MSG_ texts below.
     */
    public final static short CODE_SUCCESS = 0;
    public final static short CODE_CANCEL = 1;
    public final static short CODE_NETWORK_UNAVAILABLE = 2;
    public final static short CODE_JSON_PARSE_ERROR = 3;
    public final static short CODE_OTHER = 4;
    /**
     * Unlike the codes above, this is a boxed Short, so it can be passed where an object is needed
     * and unboxes to 125 in arithmetic.
     */
    public final static Short JD_APP_ID = (short) 125;
    public final static String PTAG_URL = "http://log.example/log.gif";

    //微信分享
    public static final String WX_SHARE_DESCRIPTION = "示例商城正品";
    /**
     * Pick the message by the matching CODE_ constant, for example CODE_CANCEL (1) with
     * MSG_CANCEL.
     */
    public static final String MSG_SUCCESS = "分享成功";
    public static final String MSG_CANCEL = "用户取消了分享";
    public static final String MSG_NETWORK_UNAVAILABLE = "网络不可用";
    public static final String MSG_OTHER = "分享错误";




    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    /**
     * OAuth requires this to equal the redirect URI registered for WEIBO_APP_KEY, or the
     * authorization request is rejected.
     */
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * The pieces join at compile time into one comma-separated list with no spaces. Each piece
     * must end with a comma, or two scope names would fuse into one invalid name.
     */
    public static final String WEIBO_SCOPE = ""
            + "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";



    /**
     * The leading space separates this token from the user-agent text it is appended to.
     */
    public static final String UsetAgent = " JZYC/";


    /**
     * Not final, so this is a mutable shared field rather than a compile-time constant; every
     * reader sees whatever value was last assigned.
     */
    public static int WXCODE =3;

    /**
     * 记录页面停留信息
     */
    //我的
    public static final String MY_BTN_CAMERA = "7076.2.3";
    /**
     * Tracking IDs take the form page.block.item. The entries for one screen share a prefix, here
     * 7076.2, so new items for a screen should keep its prefix.
     */
    public static final String MY_YIWU = "7076.2.1";
    public static final String MY_DAPEI = "7076.2.2";
    //首页点击
    public static final String HOME_BTN_CLASS = "37784.1.1";
    /**
     * Home-page clicks use the 37784.1 block, and home tabs use 37784.2 below.
     */
    public static final String HOME_BTN_SERCH = "37784.1.2";
    public static final String HOME_BTN_MSG = "37784.1.3";

    /**
     * Outfit feed IDs belong to page 37786, separate from the home page 37784.
     */
    public static final String DAPEI_FASHION = "37786.4.1";
    public static final String DAPEI_ATTENTION = "37786.4.2";

    /**
     * The five bottom tabs are numbered 37784.2.1 to .5 in declaration order.
     */
    public static final String HONE_TAB_PP = "37784.2.1";
    public static final String HOME_TAB_DP = "37784.2.2";
    public static final String HOME_TAB_YC = "37784.2.3";
    public static final String HOME_TAB_GW = "37784.2.4";
    public static final String HOME_TAB_WO = "37784.2.5";


    //返回的状态码:用户登录信息url中
    public static final String CODE = "code";


    /**
     * 拍照结果页
     */
    //拍照的
    public static final String CAMERA_RECAMSRA = "7076.6.2";
    /**
     * The camera result IDs live under 7076.6. CAMERA_SUBMIT is .1 even though it is declared
     * last; only the value matters.
     */
    public static final String CAMERA_CANCEL = "7076.6.3";
    public static final String CAMERA_EDIT = "7076.6.4";
    public static final String CAMERA_USE = "7076.6.5";
    public static final String CAMERA_SUBMIT = "7076.6.1";


    /**
     * 编辑图片
     */
    public static final String EDIT_PHOTO_TAILOR = "7076.11.1";
    /**
     * Photo-edit IDs run 7076.11.1 to .15 but are declared out of numeric order, so check the full
     * range before adding .16.
     */
    public static final String EDIT_PHOTO_X = "7076.11.2";
    public static final String EDIT_PHOTO_Y = "7076.11.3";
    public static final String EDIT_PHOTO_COLOR = "7076.11.8";
    public static final String EDIT_PHOTO_COLOR_X = "7076.11.14";
    public static final String EDIT_PHOTO_COLOR_Y = "7076.11.15";
    public static final String EDIT_PHOTO_SX = "7076.11.7";
    public static final String EDIT_PHOTO_LD = "7076.11.11";
    public static final String EDIT_PHOTO_RESTORE = "7076.11.5";
    public static final String EDIT_PHOTO_SSZ = "7076.11.4";
    public static final String EDIT_PHOTO_BHD = "7076.11.9";
    public static final String EDIT_PHOTO_DBD = "7076.11.10";
    public static final String EDIT_PHOTO_ZY = "7076.11.6";
    public static final String EDIT_PHOTO_YS = "7076.11.12";
    public static final String EDIT_PHOTO_DEFULET = "7076.11.13";



    /**
     * 我的衣橱
     */
    public static final String MY_WARDROBE = "7078.2.1";
    /**
     * Wardrobe screen IDs sit under 7078.2, a different page prefix from the 7076 groups.
     */
    public static final String MY_PHOTO = "7078.2.2";
    public static final String MY_CAMERA = "7078.2.3";
    public static final String WARDROBE_TYPE = "7078.2.4";
    public static final String WARDROBE_TYPE_CLICK = "7078.2.5";
    public static final String WARDROBE_TYPE_2LEVEL = "7078.2.6";
    public static final String SELECT_PHOTO_ALUBM = "7078.2.7";
    public static final String SELECT_PHOTO_CAMEAR_CONFIRM = "7078.2.10";
    public static final String SELECT_PHOTO_CAMEAR_CANCEL = "7078.2.11";
    public static final String SELECT_PHOTO_CAMEAR_RE = "7078.2.12";
    public static final String SELECT_PHOTO_CAMEAR_USE = "7078.2.13";
    /**
     * Index n maps to 7078.2.(14+n); for example, PTAGS4 gives 7078.2.18.
     */
    public static final String POPWIN_COM_PTAGS1 ="7078.2.15";
    public static final String POPWIN_COM_PTAGS2 ="7078.2.16";
    public static final String POPWIN_COM_PTAGS3 ="7078.2.17";
    public static final String POPWIN_COM_PTAGS4 ="7078.2.18";
    public static final String POPWIN_COM_PTAGS5 = "7078.2.19";
    public static final String POPWIN_COM_PTAGS6 = "7078.2.20";
    public static final String POPWIN_COM_PTAGS7 = "7078.2.21";
    public static final String SELECT_PHOTO_CLICK = "7078.2.8";
    public static final String POPWIN_DELETE = "7078.2.9";



    /**
     * 添加到衣橱
     */
    public static final String MATCH_EDIT = "7078.1.2";
    public static final String MATCH_CLICK = "7078.1.3";
    public static final String MATCH_ADD = "7078.1.1";
    public static final String MATCH_CLICK_ADD = "7078.1.4";
    public static final String MATCH_CANCEL = "7078.1.5";
    public static final String MATCH_DELETE = "7078.1.6";
    public static final String MATCH_SAVE = "7078.1.7";
    public static final String MATCH_CHECK = "7078.1.8";


    /**
     *  个人衣橱单品列表页
     */
    public static final String TYPE_LIST_ZY = "7076.8.1";
    public static final String TYPE_LIST_2LEVEL = "7076.8.2";
    public static final String TYPE_LIST_CAMERA = "7076.8.3";
    public static final String TYPE_LIST_CLICK = "7076.8.4";
    public static final String TYPE_LIST_LONG_CLICK = "7076.8.5";
    public static final String TYPE_LIST_EDIT = "7076.8.6";
    public static final String TYPE_LIST_BACK = "7076.8.7";
    public static final String TYPE_LIST_ALL = "7076.8.8";
    public static final String TYPE_LIST_DELETE = "7076.8.9";
    public static final String TYPE_LIST_MOVE = "7076.8.10";
    public static final String TYPE_LIST_CANCEL = "7076.8.11";
    public static final String TYPE_LIST_CHECK = "7076.8.12";
    public static final String TYPE_LIST_ADD = "7076.8.13";

    /**
     * This ID belongs to the 7078.7 block even though it is declared among the 7076 list IDs.
     */
    public static final String POPUPWINDOW_YES = "7078.7.1";



    /**
     * 单品列表大图页
     */
    public static final String  PHOTO_DETAIL_FUNCTION = "7076.9.1";
    public static final String  PHOTO_DETAIL_MOVE= "7076.9.2";
    public static final String  PHOTO_DETAIL_DELETE= "7076.9.3";
    public static final String  PHOTO_DETAIL_BACK= "7076.9.4";
    public static final String  PHOTO_DETAIL_REMARK= "7076.9.5";


    /**
     * 移动分类窗口
     */
    public static final String MOVE_TYPE_1LEVEL ="7076.10.1";
    public static final String MOVE_TYPE_2LEVEL ="7076.10.2";
    public static final String MOVE_TYPE_BACK ="7076.10.3";
    public static final String MOVE_TYPE_CONFIRM ="7076.10.4";



    //    新建分类
    public static final String TAB_SHANGYI = "7076.3.1";
    public static final String TAB_KUZI = "7076.3.2";
    public static final String TAB_QUNZI = "7076.3.3";
    public static final String TAB_XIEXUE = "7076.3.4";
    public static final String TAB_BAOBAO = "7076.3.5";
    public static final String TAB_PEIJIAN = "7076.3.6";
    public static final String TAB_SHIPIN = "7076.3.7";
    public static final String TAB_NEIYI = "7076.3.8";
    public static final String TAB_FENGGE = "7076.3.9";
    public static final String TAB_ADD = "7076.3.10";


    //    选择分类
    public static final String SELECT_TYPE_REMARK ="7076.7.1";
    public static final String SELECT_TYPE_1LEVEL = "7076.7.2";
    public static final String SELECT_TYPE_2LEVEL = "7076.7.3";
    public static final String SELECT_TYPE_SAVE = "7076.7.4";
    public static final String SELECT_TYPE_BACK = "7076.7.5";

    //    拍照
    public static final String PHOTO_ALBUM = "7076.4.1";
    public static final String PHOTO_CAMERA = "7076.4.2";
    public static final String PHOTO_CANCEL = "7076.4.3";



    //    我的搭配
    public static final String WARDROBE_SWAP = "7078.3.1";
    public static final String WARDROBE_SHRINK = "7078.3.2";
    public static final String WARDROBE_CLICK_PHOTO = "7078.3.4";
    public static final String WARDROBE_BOOST = "7078.3.21";
    public static final String WARDROBE_SHARE_PYQ = "7078.4.1";
    public static final String WARDROBE_SHARE_WB = "7078.4.3";
    public static final String WARDROBE_SHARE_KJ = "7078.4.4";
    public static final String WARDROBE_DELETE = "7078.4.4";
    public static final String WARDROBE_SAVE = "7078.4.5";
    public static final String WARDROBE_CANCEL = "7078.4.6";
    public static final String WARDROBE_CONFIRM_SAVE = "7078.6.1";
    public static final String WARDROBE_SKIP = "7078.6.2";
    public static final String WARDROBE_REPLACE = "7078.6.3";
    public static final String WARDROBE_EDIT = "7078.6.4";
    public static final String WARDROBE_ROTATE = "7078.6.5";

}
