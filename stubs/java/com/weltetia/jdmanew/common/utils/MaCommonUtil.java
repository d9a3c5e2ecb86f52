// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.common.utils):
// the parameter names JDMaUtils exchanges with H5 pages, the session number and the campaign/ad
// fields, kept in the app's preferences, and a debug log.
package com.weltetia.jdmanew.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MaCommonUtil {
    public static final String M_TO_APP_PRE_SESSION_PRMAN_KEY = "m_session";
    public static final String M_TO_APP_PRE_SEQ_PRMAN_KEY = "m_seq";
    public static final String M_TO_APP_UTM_SOURCE_PRMAN_KEY = "utm_source";
    public static final String M_TO_APP_UTM_CAMPAIN_PRMAN_KEY = "utm_campaign";
    public static final String M_TO_APP_UTM_MEDIUM_PRMAN_KEY = "utm_medium";
    public static final String M_TO_APP_UTM_TERM_PRMAN_KEY = "utm_term";
    public static final String M_TO_APP_CURRENT_URL_PRMAN_KEY = "url";
    public static final String M_TO_APP_ADK_KEY = "adk";
    public static final String M_TO_APP_ADS_KEY = "ads";
    public static final String M_TO_APP_RESAVER_EXT = "ext";
    public static final String M_TO_APP_PRE_APP_KEY = "app_key";

    private static final String PREFS = "jdma";
    private static boolean sDebug;
    private static SessionParamInfo sSession;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setIsDebugMode(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void MaCommonUtilLog(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static synchronized SessionParamInfo initCurrSessionInfo(Context context) {
        if (sSession == null) {
            sSession = new SessionParamInfo();
            sSession.curSession = prefs(context).getInt("session", 0);
        }
        return sSession;
    }

    public static synchronized void incSessionInfo(Context context) {
        initCurrSessionInfo(context).curSession++;
        prefs(context).edit().putInt("session", sSession.curSession).commit();
    }

    public static MparmInfo getMpageParam(Context context) {
        SharedPreferences p = prefs(context);
        MparmInfo info = new MparmInfo();
        info.mUtmSource = p.getString(M_TO_APP_UTM_SOURCE_PRMAN_KEY, null);
        info.mUtmCampain = p.getString(M_TO_APP_UTM_CAMPAIN_PRMAN_KEY, null);
        info.mUtmMedium = p.getString(M_TO_APP_UTM_MEDIUM_PRMAN_KEY, null);
        info.mUtmTerm = p.getString(M_TO_APP_UTM_TERM_PRMAN_KEY, null);
        info.mAdk = p.getString(M_TO_APP_ADK_KEY, null);
        info.mAds = p.getString(M_TO_APP_ADS_KEY, null);
        return info;
    }

    public static void mPageParamSave(Context context, MparmInfo info) {
        prefs(context).edit().putString(M_TO_APP_UTM_SOURCE_PRMAN_KEY, info.mUtmSource)
                .putString(M_TO_APP_UTM_CAMPAIN_PRMAN_KEY, info.mUtmCampain)
                .putString(M_TO_APP_UTM_MEDIUM_PRMAN_KEY, info.mUtmMedium)
                .putString(M_TO_APP_UTM_TERM_PRMAN_KEY, info.mUtmTerm).commit();
    }

    public static void adsInfoSave(Context context, MparmInfo info) {
        prefs(context).edit().putString(M_TO_APP_ADK_KEY, info.mAdk)
                .putString(M_TO_APP_ADS_KEY, info.mAds).commit();
    }
}
