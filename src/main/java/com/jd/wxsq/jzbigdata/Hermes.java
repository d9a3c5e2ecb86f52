/*
 * Sends page-view, click and exposure beacons as GET requests to a logging image URL. Each call
 * builds a V holding device, network, user, cookie and splash-count data. It wraps the V in a Req
 * that adds the event code, user pin, session id and page URLs, and passes the Req to
 * HttpJson.get. Building a V also rewrites the PPRD_P cookie so its LOGID segment carries the new
 * log id. logPvWithPtag additionally merges a CT ptag into that cookie and into the page URL's
 * query before logging. The log methods catch and print exceptions rather than passing them on.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.ReflectSerializer;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Hermes {
    public Hermes() {
    }

    private static final String url = "http://log.shop.example/log.gif";
    /**
     * Event codes placed in Req.t; a Req starts with the page-view code until the caller
     * overwrites it.
     */
    private static final String pv = "wg_wx.000000";
    private static final String click = "wg_wx.000001";
    private static final String exposure = "wg_wx.000002";

    /**
     * Sends a page-view beacon for urlStr using the caller's V; refUrl is sent as the ref field.
     */
    public static void logPv(Context context, V pageVisit, String urlStr, String refUrl) {
        try {
            Req req = new Req(context, urlStr, refUrl, pageVisit);
            req.t = pv;
            HttpJson.get(context, url, req, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a page view with ptag handling only when urlStr is non-empty and the page id lies in
     * [37001, 40000); every other case falls back to plain logPv.
     */
    public static void logPvWithPtag(Context context, String ptag, V pageVisit, String urlStr, String refUrl) {
        try {
            if (TextUtils.isEmpty(urlStr)) {
                logPv(context, pageVisit, urlStr, refUrl);
                return;
            }
            // The ptag is split on literal dots; the first segment not starting with CT, IA, EA or
            // PD is the page id, e.g. "CT.37005.1.2" gives segments CT, 37005, 1, 2 and page id
            // 37005.
            String[] ptagList = ptag.split("\\.");
            int pageId = 0;
            for (String tag : ptagList) {
                if (!tag.startsWith("CT") && !tag.startsWith("IA") && !tag.startsWith("EA") && !tag.startsWith("PD")) {
                    pageId = ConvertUtil.toInt(tag);
                    break;
                }
            }
            // pageId stays 0 when every segment carries one of the prefixes, so such ptags also
            // take the plain logPv path.
            if (!(pageId >= 37001 && pageId < 40000)) {
                logPv(context, pageVisit, urlStr, refUrl);
                return;
            }
            String cookieKey = "PPRD_P";
            String oldCookieContent = CookieUtils.getCookie(context, "shop.example", cookieKey);
            // Only the first CT.n.n.n group in the cookie is replaced by the whole ptag, e.g.
            // cookie "EA.1.2.3-CT.4.5.6" with ptag "CT.37005.1.2" becomes "EA.1.2.3-CT.37005.1.2".
            // Without a CT group, the ptag is appended after a dash, or becomes the whole cookie
            // when it was empty.
            Pattern p = Pattern.compile("CT\\.(\\d+)\\.(\\d+)\\.(\\d+)");
            Matcher m = p.matcher(oldCookieContent);
            String newCookieContent = oldCookieContent;
            if (m.find()) {
                newCookieContent = m.replaceFirst(ptag);
            } else {
                if (oldCookieContent.equals("")) {
                    newCookieContent = ptag;
                } else {
                    newCookieContent = oldCookieContent + "-" + ptag;
                }
            }
            CookieManager cookieManager = CookieManager.getInstance();
            CookieUtils.setCookie(context, cookieManager, cookieKey, newCookieContent);

            // Every "CT." is removed, so "CT.37005.1.2" becomes "37005.1.2", the value written
            // into the URL's ptag parameter.
            String pageIdStr = ptag.replace("CT.", "");
            try {
                URL myUrl = new URL(urlStr);
                String query = myUrl.getQuery();
                if (query != null) {
                    String newQueryStr = "";
                    // The query is rebuilt pair by pair in order; only pairs that already start
                    // with ptag= get the new value, and the others are copied unchanged.
                    String[] tparam = query.split("&");
                    for (String part : tparam) {
                        if (part.startsWith("ptag=")) {
                            newQueryStr += "ptag=" + pageIdStr + "&";
                        } else {
                            newQueryStr += part + "&";
                        }
                    }
                    // Drops the trailing "&" left by the loop.
                    if (newQueryStr.length() > 0) {
                        newQueryStr = newQueryStr.substring(0, newQueryStr.length() - 1);
                    }
                    // The URL is reassembled from protocol, authority, path, the new query and any
                    // fragment, so the fragment stays after the query.
                    urlStr = myUrl.getProtocol() + "://" + myUrl.getAuthority() + myUrl.getPath() + "?" + newQueryStr + (myUrl.getRef() != null ? "#" + myUrl.getRef() : "");
                } else {
                    // With no query at all, the ptag is appended as the only parameter.
                    urlStr = urlStr + "?ptag=" + pageIdStr;
                }
            } catch (Exception e) {
                // A malformed URL leaves urlStr as passed in, and the page view is still logged
                // below.
                e.getMessage();
            }
            Req req = new Req(context, urlStr, refUrl, pageVisit);
            req.t = pv;
            HttpJson.get(context, url, req, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed detail-page URL whose ptag is everything after the first three characters,
     * e.g. "CT.37005.1.2" gives "37005.1.2", then routes it through logPvWithPtag. Ptags of three
     * characters or fewer log nothing.
     */
    public static void logPvOrderPercent(Context context, String ptag) {
        if (ptag.length() > 3) {
            String destUrl = "http://static.shop.example/app/suit/style11/collocation_detail.shtml?ptag=" + ptag.substring(3);
            V v = new V(context, destUrl);
            logPvWithPtag(context, ptag, v, destUrl, "");
        }
    }

    public static void logClick(Context context, String btnUrl, V pageVisit, String urlStr, String refUrl) {
        try {
            // The target is written into the caller's V before it is serialized, so that V object
            // is modified by this call.
            pageVisit.target = btnUrl;
            Req req = new Req(context, urlStr, refUrl, pageVisit);
            req.t = click;
            HttpJson.get(context, url, req, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模块曝光上报
     */
    public static void logShow(Context context, Object moudule, String urlStr, String refUrl) {
        // Uses the private V constructor, which carries the shown module object in v and leaves
        // network, screen and cookie fields at their defaults.
        try {
            V pageVisit = new V(context, moudule);
            Req req = new Req(context, urlStr, refUrl, pageVisit);
            req.t = exposure;
            HttpJson.get(context, url, req, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields of one beacon: t the event code, m a fixed string, pin the login user's pin or "-",
     * sid from visitkey and splash count, url and ref the page URLs, rm the creation time in
     * milliseconds, and v the V rendered by its toString.
     */
    private static class Req {
        protected String t;
        protected String m;
        protected String pin;
        protected String sid;
        protected String url;
        protected String ref;
        protected long rm;
        protected String v;

        protected Req(Context context, String urlStr, String refUrl, V pageVisit) {
            t = pv;
            m = "MO_J2011-2";
            try {
                // The catch also covers a null login user, giving pin "-".
                pin = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pin = "-";
            }
            // sid joins the visitkey cookie and the stored splash count, e.g. visitkey "abc" and
            // count 3 give "abc|3"; the count defaults to 1 when none is stored.
            sid = CookieUtils.getCookie(context, urlStr, "visitkey") + "|" + SharedPreferenceUtils.getInt(context, "splashCount", 1);
            url = urlStr;
            ref = refUrl;
            rm = System.currentTimeMillis();
            v = pageVisit.toString();
        }
    }


    /**
     * Client snapshot carried in Req.v. The initial values are defaults; the public constructor
     * overwrites most of them. The private exposure constructor fills only logid, the user fields,
     * the splash fields and v, leaving the rest as declared here.
     */
    public static class V {
        private String WDSTAG = "";
        private String logid = "";
        private String wq_unionid = "";
        private String uuid = "";
        private String jd_uuid = "";
        private int chan_type = 4;
        private int net_type = 3;
        private String pinid = "";
        private long wid = 0;
        private String openid = "";
        private String screen = "360x640";
        private String color = "32-bit";
        private String os = "";
        private String browser = "";
        private String device_type = "android";
        private String clientid = "";
        private String JZTK = "";
        private String cookie_ptag = "";
        private String wq_version = "";//wq_version
        private String usc = "direct";//__jdv
        private String ucp = "-";//__jdv
        private String umd = "none";//__jdv
        private String uct = "-";//__jdv
        private String jdv = "";
        private String source = "";
        protected String title = "";
        private long fst = 0;
        private long pst = 0;
        private long vct = 0;
        private long visit_times = 0;
        private String vurl = "";
        //埋点信息
        private String loginType = "";
        private int pinType = 0;
        private String target = "";
        protected String ver = "1.1";

        protected Object v;

        public V(Context context, String url) {
            // logid is the current milliseconds, a dot and a random integer up to
            // Integer.MAX_VALUE. It must be set before setPPRD runs, because setPPRD copies it
            // into the cookie.
            logid = System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE);
            wq_unionid = CookieUtils.getCookie(context, url, "wq_unionid");
            uuid = "";
            jd_uuid = "";
            chan_type = 4;
            String network = NetworkUtil.getCurrentNetworkType(context);
            // WIFI maps to 1, 2G and 3G map to 2, and any other network type maps to 3.
            if (network.equals("WIFI")) {
                net_type = 1;
            } else if (network.equals("2G") || network.equals("3G")) {
                net_type = 2;
            } else {
                net_type = 3;
            }
            try {
                pinid = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pinid = "-";
            }
            wid = UserDao.getLoginWid();
            openid = "";
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screen = dm.widthPixels + "x" + dm.heightPixels;
            color = "32-bit";
            os = "android/" + android.os.Build.VERSION.RELEASE;
            browser = "browser=Mozilla/5.0_weixindress/" + Device.getVersionName(context);
            device_type = "android";
            clientid = Device.getUUID(context);
            JZTK = Device.getJztk(context);
            // Takes the first n.n.n group for each prefix in EA, IA, CT, PD order, joined by
            // dashes. For example, cookie "CT.1.2.3-EA.4.5.6" yields "EA.4.5.6-CT.1.2.3".
            String PPRD_P = CookieUtils.getCookie(context, url, "PPRD_P");
            String[] prefixes = {"EA", "IA", "CT", "PD"};
            for (String prefix : prefixes) {
                Pattern p = Pattern.compile(prefix + "\\.(\\d+)\\.(\\d+)\\.(\\d+)");
                Matcher m = p.matcher(PPRD_P);
                if (m.find()) {
                    if (cookie_ptag.length() > 0) {
                        cookie_ptag += "-";
                    }
                    cookie_ptag += m.group(0);
                }
            }
            // Runs after cookie_ptag is read, so cookie_ptag reflects the cookie before the LOGID
            // rewrite.
            setPPRD(context);
            wq_version = CookieUtils.getCookie(context, url, "wq_version");
            jdv = CookieUtils.getCookie(context, url, "__jdv");
            // __jdv is split on "|" and needs at least five parts, since indexes 1 to 4 are used:
            // "a|b|c|d|e" gives usc b, ucp c, umd d and uct e. Shorter values reset the four
            // defaults.
            String[] jdvParts = this.jdv.split("\\|");
            if (jdvParts.length > 4) {
                usc = jdvParts[1];
                ucp = jdvParts[2];
                umd = jdvParts[3];
                uct = jdvParts[4];
            } else {
                usc = "direct";
                ucp = "-";
                umd = "none";
                uct = "-";
            }
            source = "";
            title = "";
            // Each splash value falls back to the current time, or to 1 for the count, when
            // nothing is stored under its key.
            fst = SharedPreferenceUtils.getLong(context, "fristSplash", System.currentTimeMillis());
            pst = SharedPreferenceUtils.getLong(context, "lastSplash", System.currentTimeMillis());
            vct = SharedPreferenceUtils.getLong(context, "thisSplash", System.currentTimeMillis());
            visit_times = SharedPreferenceUtils.getInt(context, "splashCount", 1);
            vurl = url;
            // Login type and pin type are read separately; on failure they keep "" and 0.
            try {
                UserInfoBean userInfoBean = UserDao.getLoginUser();
                loginType = userInfoBean.getLoginType();
                pinType = userInfoBean.getPinType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private V(Context context, Object shownObject) {
            logid = System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE);
            try {
                pinid = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pinid = "-";
            }
            wid = UserDao.getLoginWid();
            setPPRD(context);
            ver = "1.1";
            fst = SharedPreferenceUtils.getLong(context, "fristSplash", System.currentTimeMillis());
            pst = SharedPreferenceUtils.getLong(context, "lastSplash", System.currentTimeMillis());
            vct = SharedPreferenceUtils.getLong(context, "thisSplash", System.currentTimeMillis());
            visit_times = SharedPreferenceUtils.getInt(context, "splashCount", 1);
            this.v = shownObject;
        }

        /**
         * Req stores this string in its v field, so every V field reaches the beacon only through
         * this serialization.
         */
        @Override
        public String toString() {
            return ReflectSerializer.serialize(this, "$");
        }

        /**
         * Rewrites PPRD_P as read for the log host. Empty segments are dropped, and each segment
         * starting with "LOGID." is replaced by "LOGID." plus this V's logid, e.g.
         * "CT.1.2.3--LOGID.9" becomes "CT.1.2.3-LOGID." followed by logid. No LOGID segment is
         * added if none exists, and an empty cookie is written back empty.
         */
        private void setPPRD(Context context) {
            String PPRD_P = CookieUtils.getCookie(context, "http://log.shop.example/log.gif", "PPRD_P");
            String PPRD_P_NEW = "";
            String[] segments = PPRD_P.split("-");
            for (String segment : segments) {
                if (segment.length() == 0) {
                    continue;
                }
                if (PPRD_P_NEW.length() > 0) {
                    PPRD_P_NEW += "-";
                }
                if (segment.startsWith("LOGID.")) {
                    PPRD_P_NEW += "LOGID." + logid;
                } else {
                    PPRD_P_NEW += segment;
                }
            }
            // createInstance is called before the CookieManager is used, which older Android
            // WebView cookie APIs require; setAcceptCookie(true) lets the manager accept the
            // write.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieUtils.setCookie(context, cookieManager, "PPRD_P", PPRD_P_NEW);
        }

    }
}
