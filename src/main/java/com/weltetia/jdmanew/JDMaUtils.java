/*
 * Static entry point for analytics recording: each public send method checks its arguments, stamps
 * a LogType onto the caller's report object and hands it through sendData to one shared JDMaCore,
 * which getCore creates on first use through init. A page-view sequence counter, session info,
 * web-to-app parameters and an extension string live in static fields shared by every caller in
 * the process. setMParam reads a JSON payload from a web page into those fields and persists the
 * utm and ad values through MaCommonUtil. formatMUrl and formatMUrlV2 go the other way, building a
 * JSON payload from the saved params, the current session and the sequence counter, and handing it
 * to a page either as a query parameter or as a JavaScript variable.
 */
package com.weltetia.jdmanew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltetia.jdmanew.common.utils.MaCommonUtil;
import com.weltetia.jdmanew.common.utils.MparmInfo;
import com.weltetia.jdmanew.common.utils.SessionParamInfo;
import com.weltetia.jdmanew.model.CommonInfoModel;
import com.weltetia.jdmanew.record.JDMaCore;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All members are static, so every caller reads and writes the same core, session, counter and
 * parameter state; only incCurSeq and incSessionInfo are synchronized.
 */
public class JDMaUtils {

    private static final String LOG_TAG = JDMaUtils.class.getSimpleName();

    /**
     * 保证MA SDK全局只有一个入口
     */
    private static JDMaCore mCore;
    // session相关信息
    private static SessionParamInfo sessionParamInfo = null;
    // seq参数，在每次上报页面Pv时累加
    private static int sSeq = 0;
    // M前缀的session参数
    private static String sMSession = null;
    // M前缀的seq参数
    private static String sMSeq = null;
    // app拿到的m前缀字段，用于重新拼接URL
    private static MparmInfo sMparam = null;
    /**
     * Set by setMParam from the ext key, and reset to null whenever a parsed payload lacks that
     * key; the format methods copy it into outgoing JSON only while it is non-null.
     */
    private static String mExt = null;
    /**
     * Cache for getIPAddress; the network lookup runs again on every call while this is still
     * empty.
     */
    private static String ipAddress = "";

    /**
     * Each public send method writes one of these into bussinessType before handing the report to
     * the core; sendException sets none and passes no report object at all.
     */
    public static enum LogType {
        LOGPV,//页面访问应该有PV
        LOGCLICK,//前台点击行为
        LOGPROPERTY,//页面性能日志
        LOGORDER,//订单(非必须)
        LOGSHOW//show行为
    }


    /**
     * 初始化方法
     *
     * @param context
     * @param maInitCommonInfo
     */
    public static void init(Context context, MaInitCommonInfo maInitCommonInfo) {
        // Returns without touching mCore, so a later getCore with the same null context throws
        // instead.
        if (null == context) {
            return;
        }
        // Every Throwable is swallowed here; if the factory succeeds but a later step throws,
        // mCore stays assigned while the session and M params may be left unloaded.
        try {
            // Uses the database-backed recording mode and replaces whatever instance mCore held
            // before.
            mCore = JDMaFactory.getJDMaInstance(JDMaFactory.RECORD_BY_DB, context, maInitCommonInfo);
            mCore.init(context);
            sessionParamInfo = MaCommonUtil.initCurrSessionInfo(context);
            sMparam = MaCommonUtil.getMpageParam(context);
        } catch (Throwable e) {

        }
    }

    /**
     * 统计点击事件
     *
     * @param context
     * @param maInitCommonInfo 通用信息
     * @param maReportCommonInfo 每次埋点需要的参数
     */
    public static boolean sendClickData(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo) {
        // false means only that an argument was missing; true is returned once the report is
        // handed off, even if recording then fails, because sendData swallows all errors.
        if (null == context || null == maInitCommonInfo || null == maReportCommonInfo) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null");
            return false;
        }
        // Mutates the caller's object, so bussinessType is still LOGCLICK after this returns.
        maReportCommonInfo.bussinessType = LogType.LOGCLICK;
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        return true;
    }

    /**
     * 统计订单
     *
     * @param context
     * @param maInitCommonInfo 通用信息
     * @param maReportCommonInfo 每次埋点需要的参数
     */
    public static boolean sendOrderData(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo, String checkResult) {
        //首先按原有类型上报一次
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        // The sendData call above runs before these checks, so the report is passed on with its
        // existing type even when this returns false. Example: ordId empty gives one report and
        // false; ordId "A1" gives two reports, the second typed LOGORDER, and true.
        if (null == context || null == maInitCommonInfo || null == maReportCommonInfo || TextUtils.isEmpty(maReportCommonInfo.ordId)) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null or orederId is null");
            return false;
        }
        maReportCommonInfo.bussinessType = LogType.LOGORDER;
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        return true;
    }

    /**
     * 统计页面性能参数
     *
     * @param context
     * @param maInitCommonInfo
     * @param maReportCommonInfo
     * @return
     */
    public static boolean sendPropertyData(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo) {
        // An empty or null loadTime rejects the report with nothing sent.
        if (null == context || null == maInitCommonInfo || null == maReportCommonInfo || TextUtils.isEmpty(maReportCommonInfo.loadTime)) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null or loadTime is null");
            return false;
        }
        maReportCommonInfo.bussinessType = LogType.LOGPROPERTY;
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        return true;
    }

    /**
     * 统计show
     *
     * @param context
     * @param maInitCommonInfo
     * @param maReportCommonInfo
     * @param maEventInfo
     * @return
     */
    public static boolean sendShowData(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo) {
        if (null == context || null == maInitCommonInfo || null == maReportCommonInfo) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null");
            return false;
        }
        maReportCommonInfo.bussinessType = LogType.LOGSHOW;
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        return true;
    }

    /**
     * 上报前台页面Pv
     *
     * @param context
     * @param maInitCommonInfo
     * @param maReportCommonInfo
     * @param maEventInfo
     * @return
     */
    public static boolean sendPagePv(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo) {
        if (null == context || null == maInitCommonInfo || null == maReportCommonInfo) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null");
            return false;
        }
        maReportCommonInfo.bussinessType = LogType.LOGPV;
        // The counter is bumped before the report is handed off, so the first page view after
        // process start reads sSeq as 1 in getCurSeq and the format methods.
        incCurSeq();
        sendData(context, maInitCommonInfo, maReportCommonInfo, maEventInfo, 1);
        return true;
    }


    /**
     * 错误上报接口
     *
     * @param context
     * @param maInitCommonInfo 通用信息
     * @param maEventInfo      错误日志信息
     */
    public static boolean sendException(Context context, MaInitCommonInfo maInitCommonInfo, HashMap<String, String> maEventInfo) {
        if (null == context || null == maInitCommonInfo || null == maEventInfo) {
            MaCommonUtil.MaCommonUtilLog(LOG_TAG, "null == context||null == maInitCommonInfo||null == maReportCommonInfo is null");
            return false;
        }
        // Passes a null report and type 0, so the core receives only the event map for errors.
        sendData(context, maInitCommonInfo, null, maEventInfo, 0);
        return true;
    }

    /**
     * 获取本机非回环IP
     *
     * @return
     */
    public static String getIPAddress() {
        // Once any non-loopback address has been cached, later calls return it without querying
        // the interfaces again.
        if (TextUtils.isEmpty(ipAddress)) {
            try {
                // Failures from the interface enumeration are caught below and leave the cache
                // empty.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        // Every non-loopback address overwrites the previous one, so the cached
                        // value is the last one enumerated; uppercasing only changes hex letters,
                        // e.g. "fe80::a" becomes "FE80::A".
                        if (!addr.isLoopbackAddress()) {
                            ipAddress = addr.getHostAddress().toUpperCase();
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return ipAddress;
    }

    /**
     * 管理者发送数据给core
     *
     * @param context
     * @param maInitCommonInfo
     * @param maReportCommonInfo
     * @param type               0:error,1success
     */
    private static void sendData(Context context, MaInitCommonInfo maInitCommonInfo, MaReportCommonInfo maReportCommonInfo, HashMap<String, String> maEventInfo, int type) {
        //请求core处理相关数据
        try {
            // getCore throws on a null context or a failed init; the throw is swallowed, so the
            // event is dropped without any signal to the caller.
            getCore(context, maInitCommonInfo).reqRecord(maReportCommonInfo, maEventInfo, type);
        } catch (Throwable e) {
        }
    }

    private static JDMaCore getCore(Context context, MaInitCommonInfo maInitCommonInfo) throws Throwable {
        if (null == context) {
            throw new Exception("context is null");
        }

        // A send made before any explicit init still creates the core here, using the init info
        // passed with that send.
        if (mCore == null) {
            init(context, maInitCommonInfo);
        }

        // init swallows its own errors, so mCore must be checked again after it.
        if (mCore == null) {
            throw new Exception("find some exception when get core..");
        }
        return mCore;
    }

    /**
     * mCore is not cleared, so getCore keeps returning the same destroyed instance afterwards.
     */
    public static void destroy() {
        try {
            if (mCore != null) {
                mCore.destroy();
            }
        } catch (Throwable e) {

        }

    }

    public static String getCurrentMicrosecond() {
        // For example, 1700000000123 ms gives "1700000000.123000". The decimal separator is always
        // a dot.
        return "" + String.format(Locale.US, "%.6f", (System.currentTimeMillis() + 0.0) / 1000);
    }

    /**
     * 获取session Id
     * 页面内调用
     *
     * @param context
     * @return
     */
    public static SessionParamInfo getCurSession(Context context) {
        // Loaded on first use if init has not already filled it.
        if (null == sessionParamInfo) {
            sessionParamInfo = MaCommonUtil.initCurrSessionInfo(context);
        }
        return sessionParamInfo;

    }

    /**
     * Synchronized on the class, sharing its lock with incCurSeq.
     */
    public synchronized static void incSessionInfo(Context context) {
        if (null == sessionParamInfo) {
            sessionParamInfo = MaCommonUtil.initCurrSessionInfo(context);
        }
        // The increment itself is delegated to MaCommonUtil; the cached sessionParamInfo is not
        // reloaded here.
        MaCommonUtil.incSessionInfo(context);
    }

    private synchronized static void incCurSeq() {

        // Only sendPagePv increments this, and no shown code resets it.
        sSeq += 1;
    }

    /**
     * @return 返回seq
     * <p/>
     * 页面内调用
     */
    public static int getCurSeq() {
        // Unsynchronized read of the counter that incCurSeq changes under the class lock.
        return sSeq;
    }


    /**
     * Only null counts as absent; an empty string is present.
     */
    private static boolean isPresent(String value) {
        boolean result = true;
        if (value == null) {
            result = false;
        }
        return result;
    }

    /**
     * @param context
     * @param classPram
     * @return refer
     */
    public static String setMParam(Context context, String classPram) {
        //第一步解析参数得带json对象
        boolean needSave = true;
        // Result: null classPram gives "", unparseable JSON gives null, and a payload without the
        // current-URL key gives null.
        String refer;
        if (null == classPram) {
            refer = "";
        } else {
            String utmSource = null;
            String utmCampain = null;
            String utmMedium = null;
            String utmTerm = null;
            refer = null;
            String adk = null;
            String ads = null;
            try {
                // Malformed JSON throws here and is caught below, before any static field changes.
                JSONObject jsonobj = new JSONObject(classPram);
                // Each missing key resets its static field to null, so sMSession, sMSeq and mExt
                // always reflect only the most recent parsed payload.
                if (jsonobj.has(MaCommonUtil.M_TO_APP_PRE_SESSION_PRMAN_KEY)) {
                    sMSession = jsonobj.getString(MaCommonUtil.M_TO_APP_PRE_SESSION_PRMAN_KEY);
                } else {
                    sMSession = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_PRE_SEQ_PRMAN_KEY)) {
                    sMSeq = jsonobj.getString(MaCommonUtil.M_TO_APP_PRE_SEQ_PRMAN_KEY);
                } else {
                    sMSeq = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_UTM_SOURCE_PRMAN_KEY)) {
                    utmSource = jsonobj.getString(MaCommonUtil.M_TO_APP_UTM_SOURCE_PRMAN_KEY);
                } else {
                    utmSource = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_UTM_CAMPAIN_PRMAN_KEY)) {
                    utmCampain = jsonobj.getString(MaCommonUtil.M_TO_APP_UTM_CAMPAIN_PRMAN_KEY);
                } else {
                    utmCampain = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_UTM_MEDIUM_PRMAN_KEY)) {
                    utmMedium = jsonobj.getString(MaCommonUtil.M_TO_APP_UTM_MEDIUM_PRMAN_KEY);
                } else {
                    utmMedium = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_UTM_TERM_PRMAN_KEY)) {
                    utmTerm = jsonobj.getString(MaCommonUtil.M_TO_APP_UTM_TERM_PRMAN_KEY);
                } else {
                    utmTerm = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_CURRENT_URL_PRMAN_KEY)) {
                    refer = jsonobj.getString(MaCommonUtil.M_TO_APP_CURRENT_URL_PRMAN_KEY);
                } else {
                    refer = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_ADK_KEY)) {
                    adk = jsonobj.getString(MaCommonUtil.M_TO_APP_ADK_KEY);
                } else {
                    adk = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_ADS_KEY)) {
                    ads = jsonobj.getString(MaCommonUtil.M_TO_APP_ADS_KEY);
                } else {
                    ads = null;
                }
                if (jsonobj.has(MaCommonUtil.M_TO_APP_RESAVER_EXT)) {
                    mExt = jsonobj.getString(MaCommonUtil.M_TO_APP_RESAVER_EXT);
                } else {
                    mExt = null;
                }

                MaCommonUtil.MaCommonUtilLog(LOG_TAG, "sMSession:" + sMSession +
                        " sMSeq:" + sMSeq + " utmSource:" + utmSource +
                        " utmCampain" + utmCampain + " utmMedium utmTerm" + utmTerm + " refer:" + refer + " adk:" + adk + " ads" + ads);

            } catch (Exception e) {
                // Nothing is persisted on a parse failure.
                needSave = false;
            }

            if (needSave) {
                // Makes sure sMparam is loaded before its fields are written below.
                getMparam(context);

                // If any one utm value is present, all four are overwritten together, so absent
                // ones become null. Example: a payload with only utmSource "x" stores source "x"
                // and clears campaign, medium and term.
                if (isPresent(utmSource) || isPresent(utmCampain)
                        || isPresent(utmMedium) || isPresent(utmTerm)) {
                    //然后保存
                    sMparam.mUtmSource = utmSource;
                    sMparam.mUtmCampain = utmCampain;
                    sMparam.mUtmMedium = utmMedium;
                    sMparam.mUtmTerm = utmTerm;
                    MaCommonUtil.mPageParamSave(context, sMparam);
                }

                // The ad pair is saved only when both values are present; a payload with just one
                // of them leaves the stored pair unchanged.
                if (isPresent(ads) && isPresent(adk)) {
                    sMparam.mAdk = adk;
                    sMparam.mAds = ads;
                    MaCommonUtil.adsInfoSave(context, sMparam);
                }
            }
        }
        return refer;
    }

    public static String getReserveData() {
        return mExt;
    }


    /**
     * Loaded once and then reused; setMParam updates this same object in place before saving it.
     */
    public static MparmInfo getMparam(Context context) {
        if (null == sMparam) {
            sMparam = MaCommonUtil.getMpageParam(context);
        }
        return sMparam;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void formatMUrlV2(final Activity activity, int webViewId, String url, String pin, String uuid, String siteId, String appVersion) {
        // The view with webViewId in the activity must be a WebView, or the cast throws.
        WebView wv_content = (WebView) activity.findViewById(webViewId);
        //webview 打开js功能
        WebSettings set = wv_content.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);

        // Shows the alert text in a dialog and cancels the JsResult at once, so the script resumes
        // without waiting for the dialog; returning true tells the WebView the alert was handled.
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                new AlertDialog.Builder(activity)
                        .setTitle("From JavaScript")
                        .setMessage(message)
                        .show();

                result.cancel();
                return true;
            }
        });


        MparmInfo mparm = getMparam(activity);
        StringBuilder preAppKeySb = new StringBuilder();
        try {
            JSONObject jsonobj = new JSONObject();
            // Session string in the form uuid|curSession, built by getMSession.
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_SESSION_PRMAN_KEY, getMSession(activity, uuid));
            // Sends the current counter as is; building the payload never increments it.
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_SEQ_PRMAN_KEY, sSeq);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_SOURCE_PRMAN_KEY, mparm.mUtmSource);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_CAMPAIN_PRMAN_KEY, mparm.mUtmCampain);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_MEDIUM_PRMAN_KEY, mparm.mUtmMedium);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_TERM_PRMAN_KEY, mparm.mUtmTerm);
            jsonobj.put(MaCommonUtil.M_TO_APP_CURRENT_URL_PRMAN_KEY, url);
            jsonobj.put("pin", pin);
            // This method stores the encrypted pin under "pinid", whereas formatMUrl uses "pid".
            jsonobj.put("pinid", CommonInfoModel.getEncryptLoginUserName(pin));
            jsonobj.put(MaCommonUtil.M_TO_APP_ADK_KEY, mparm.mAdk);
            jsonobj.put(MaCommonUtil.M_TO_APP_ADS_KEY, mparm.mAds);
            // App key format is siteId|appVersion|Android followed by the shortened release
            // string. Example: siteId "s1", appVersion "2.0" and a shortened release "10" give
            // "s1|2.0|Android10".
            preAppKeySb.append(siteId).append("|").append(appVersion).append("|").append("Android").append(CommonInfoModel.spilitSubString(Build.VERSION.RELEASE, 12));
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_APP_KEY, preAppKeySb.toString());
            if (mExt != null) {
                jsonobj.put(MaCommonUtil.M_TO_APP_RESAVER_EXT, mExt);
            }

            // 单引号转义，防止参数内容跳出js字符串
            wv_content.loadUrl("javascript:var __clsparam  = '" + jsonobj.toString().replace("'", "\\'") + "';");
            // The page is loaded after the javascript: call that defines __clsparam; unlike
            // formatMUrl, the payload is not added to the URL itself.
            wv_content.loadUrl(url);

        } catch (Exception e) {
            // An exception while building the JSON skips both loadUrl calls.
            e.printStackTrace();
        }
    }


    /**
     * Returns the given url with the payload appended as a URL-encoded __clsparam query parameter.
     */
    public static String formatMUrl(Context context, String url, String pin, String uuid, String siteId, String appVersion) {
        MparmInfo mparm = getMparam(context);
        StringBuilder sb = new StringBuilder();
        StringBuilder preAppKeySb = new StringBuilder();
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_SESSION_PRMAN_KEY, getMSession(context, uuid));
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_SEQ_PRMAN_KEY, sSeq);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_SOURCE_PRMAN_KEY, mparm.mUtmSource);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_CAMPAIN_PRMAN_KEY, mparm.mUtmCampain);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_MEDIUM_PRMAN_KEY, mparm.mUtmMedium);
            jsonobj.put(MaCommonUtil.M_TO_APP_UTM_TERM_PRMAN_KEY, mparm.mUtmTerm);
            jsonobj.put(MaCommonUtil.M_TO_APP_CURRENT_URL_PRMAN_KEY, url);
            jsonobj.put("pin", pin);
            jsonobj.put("pid", CommonInfoModel.getEncryptLoginUserName(pin));
            jsonobj.put(MaCommonUtil.M_TO_APP_ADK_KEY, mparm.mAdk);
            jsonobj.put(MaCommonUtil.M_TO_APP_ADS_KEY, mparm.mAds);
            preAppKeySb.append(siteId).append("|").append(appVersion).append("|").append("Android").append(CommonInfoModel.spilitSubString(Build.VERSION.RELEASE, 12));
            jsonobj.put(MaCommonUtil.M_TO_APP_PRE_APP_KEY, preAppKeySb.toString());
            if (mExt != null) {
                jsonobj.put(MaCommonUtil.M_TO_APP_RESAVER_EXT, mExt);
            }
            if (url.contains("?")) {
                sb.append(url).append("&__clsparam=").append(URLEncoder.encode(jsonobj.toString(), "UTF-8"));
            } else {
                sb.append(url).append("?__clsparam=").append(URLEncoder.encode(jsonobj.toString(), "UTF-8"));
            }

        } catch (Exception e) {
            // If the JSON could not be built, nothing was appended, so an empty string is
            // returned.
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 拿到M包前缀的session参数
     *
     * @param context
     * @return
     */
    public static String getMSession(Context context, String uuid) {
        // Fallback when session info cannot be loaded; a null uuid turns into the text "null"
        // through string concatenation.
        String mSession = uuid + "|0";

        if (null == sessionParamInfo) {
            sessionParamInfo = MaCommonUtil.initCurrSessionInfo(context);
        }
        if (null != sessionParamInfo) {
            // Example: uuid "u1" with curSession 3 gives "u1|3".
            mSession = uuid + "|" + sessionParamInfo.curSession;
        }
        return mSession;
    }

    /**
     * Value from the latest payload parsed by setMParam, or null when that payload lacked the key.
     */
    public static String getSMSession() {
        return sMSession;
    }

    public static String getSMSeq() {
        return sMSeq;
    }

    /**
     * The debug flag in MaCommonUtil is set first, so it stays changed even if getCore then throws
     * for a null context or a failed init.
     */
    public static void setCurrDebugMode(Context context, MaInitCommonInfo maInitCommonInfo, boolean isDebug) throws Throwable {
        MaCommonUtil.setIsDebugMode(isDebug);
        getCore(context, maInitCommonInfo);//强制core实例创建，有些操作是在core去做的
        if (null == mCore) {
            throw new Exception("find some exception core is null");
        }
        mCore.setCurrDebugMode(isDebug);
    }

}
