/*
 * Sends a page-view record to a fixed logging endpoint by HTTP GET. The caller first builds V,
 * which reads device, network, cookie, login and visit-count data when it is constructed. log then
 * wraps V's serialized string in Req together with the login pin, a session value and a timestamp,
 * and hands Req to HttpJson. The listener does nothing with the outcome, and exceptions from
 * building Req or starting the request are caught and printed. V is built outside that try block,
 * so errors in V's constructor reach the caller.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.ReflectSerializer;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大数据接口
 */
public final class Hermes_000000 {
	/**
	 * 服务器地址
	 */
    private static final String url = "http://hermes.jd.com/log.gif";

    public Hermes_000000() {
    }

    /**
     * 上报页面访问信息
     *
     * @param context 上下文
     * @param v       参数
     * @param sendUrl 上报页面地址
     * @param ref     前一个页面地址
     */
    public static void log(Context context, V v, String sendUrl, String ref) {
        try {
            // Req reads the visitkey cookie for sendUrl, so the session value comes from the
            // cookies of the page being reported, not from the endpoint's cookies.
            Req req = new Req(context, sendUrl, ref, v);
            // Both callbacks are empty, so neither success nor failure has any follow-up here.
            HttpJson.get(context, url, req, "", new HttpListener<Req, Object>() {
                @Override
                public void onSuccess(String url, Req req, Object result) {

                }

                @Override
                public void onFailure(String url, Req req, Exception ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求实体类
     */
    private static class Req {
        /**
         * 大数据作者   wg_wx
         */
        protected String t = "wg_wx" + ".000000";
        protected String m = "MO_J2011-2";
        protected String pin = "-";
        protected String sid = "";
        protected String url = "";
        protected String ref = "";
        protected long rm = 0;
        protected String v = "";

        protected Req(Context context, String url, String ref, V v) {
            try {
                // pin stays "-" when the lookup throws, which also covers a null user because
                // calling getPin on null throws.
                pin = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pin = "-";
            }
            // sid joins the visitkey cookie and the stored splashCount with "|", the count
            // defaulting to 1; a visitkey of abc and a count of 5 give abc|5.
            sid = CookieUtils.getCookie(context, url, "visitkey") + "|" + SharedPreferenceUtils.getInt(context, "splashCount", 1);
            this.url = url;
            this.ref = ref;
            rm = System.currentTimeMillis();
            // The payload is stored as V's "$"-based string, so the whole V travels as one field
            // of the request; a null v throws here and is caught by log.
            this.v = v.toString();
        }
    }

    /**
     * 上报内容实体类
     */
    public static class V {
        protected String WDSTAG = "";//大数据标识  加密字符串
        protected String logid = "";//日志ID
        protected String wq_unionid = "";//空 有货公用的  CK
        protected String uuid = "";//服务器端的udid 客户端直接为空
        protected String jd_uuid = "";//服务器端的出来的京东 udid
        protected int chan_type = 4;// 入口渠道 默认为4 自营微信入口
        protected int net_type = 3;//网络类型  1:wifi 2:2G/3G 3:其他
        protected String pinid = "";//pin号
        protected long wid = 0L;//wid
        protected String openid = "";//openID
        protected String screen = "360x640";//分辨率
        protected String color = "32-bit";
        /**
         * 系统版本
         */
        protected String os = "";
        /**
         * 浏览器 wap特有
         */
        protected String browser = "";
        protected String device_type = "android";//设备类型

        /**
         * 上面 的两个参数是 用来上报 客户端的参数 下面两个参数 用来上报 CK 的相关参数
         */
        protected String clientid = "";//图片设备 UUID
        protected String JZTK = "";//poseidon 平台分配
        protected String cookie_ptag = "";//显示的是CK 的 PTAG
        protected String wq_version = "";//版本号
        protected String usc = "direct";// 微信 固定直接 优惠信息
        protected String ucp = "-";
        protected String umd = "none";
        protected String uct = "-";
        protected String source = "";
        protected String title = "";
        protected long fst = 0L;
        protected long pst = 0L;
        protected long vct = 0L;
        protected long visit_times = 0;
        protected String vurl = "";
        protected String loginType = "";
        //pin标识种类  1.MD5用户名 2.MD5邮箱 3.MD5手机号 4.暗码长pin 0.默认明码pin
        protected int pinType = 0;

        /**
         * V 构造函数
         *
         * @param context 上下文
         * @param url     页面地址
         */
        public V(Context context, String url) {
            // logid is the current millisecond time, a dot, and a random number rounded into the
            // range 0 to Integer.MAX_VALUE, which makes it unlikely that two records built in the
            // same millisecond share an ID.
            logid = System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE);
            wq_unionid = CookieUtils.getCookie(context, url, "wq_unionid");
            uuid = "";//服务器端的udid 客户端直接为空
            jd_uuid = "";//服务器端的出来的京东 udid
            chan_type = 4;// 入口渠道 默认为4 自营微信入口
            // WIFI gives 1, 2G or 3G give 2, and any other name, such as 4G, gives 3.
            String currentNetType = NetworkUtil.getCurrentNetworkType(context);
            if (currentNetType.equals("WIFI")) {
                net_type = 1;
            } else if (currentNetType.equals("2G") || currentNetType.equals("3G")) {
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
            //分辨率
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The real display size replaces the 360x640 default, width first, for example
            // 1080x1920.
            screen = dm.widthPixels + "x" + dm.heightPixels;
            color = "32-bit";
            os = "android/" + Build.VERSION.RELEASE;
            browser = "browser=Mozilla/5.0_weixindress/" + Device.getVersionName(context);
            device_type = "android";
            clientid = Device.getUUID(context);
            JZTK = Device.getJztk(context);
            // For each prefix in the fixed order EA, IA, CT, PD, the first TYPE.n.n.n match in
            // PPRD_P is appended, joined by "-": CT.1.2.3-EA.4.5.6 yields EA.4.5.6-CT.1.2.3, and a
            // prefix with no match adds nothing.
            String PPRD = CookieUtils.getCookie(context, url, "PPRD_P");
            String[] types = new String[]{"EA", "IA", "CT", "PD"};
            for (String type : types) {
                String regex = type + "\\.(\\d+)\\.(\\d+)\\.(\\d+)";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(PPRD);
                if (m.find()) {
                    if (cookie_ptag.length() > 0) {
                        cookie_ptag += "-";
                    }
                    cookie_ptag += m.group(0);
                }
            }
            wq_version = CookieUtils.getCookie(context, url, "wq_version");
            String __jdv = CookieUtils.getCookie(context, url, "__jdv");
            // Parts 1 to 4 of __jdv fill usc, ucp, umd and uct, so a|b|c|d|e gives b, c, d, e.
            // Because split drops trailing empty parts, a|b|c|d| has only four parts and falls
            // back to the defaults.
            String[] jdvs = __jdv.split("\\|");
            if (jdvs.length > 4) {
                usc = jdvs[1];
                ucp = jdvs[2];
                umd = jdvs[3];
                uct = jdvs[4];
            } else {
                usc = "direct";
                ucp = "-";
                umd = "none";
                uct = "-";
            }
            source = "";
            title = "";
            // The current time is passed as the default for the three stored times, and 1 is
            // passed as the default for splashCount.
            fst = SharedPreferenceUtils.getLong(context, "fristSplash", System.currentTimeMillis());
            pst = SharedPreferenceUtils.getLong(context, "lastSplash", System.currentTimeMillis());
            vct = SharedPreferenceUtils.getLong(context, "thisSplash", System.currentTimeMillis());
            visit_times = SharedPreferenceUtils.getInt(context, "splashCount", 1);
            vurl = url;
            // If the login lookup throws, loginType and pinType keep their defaults of "" and 0.
            try {
                UserInfoBean loginUser = UserDao.getLoginUser();
                loginType = loginUser.getLoginType();
                pinType = loginUser.getPinType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // Serialization goes to ReflectSerializer with "$", while Hermes_000002's Req makes
            // the same call with "&".
            return ReflectSerializer.serialize(this, "$");
        }
    }

}
