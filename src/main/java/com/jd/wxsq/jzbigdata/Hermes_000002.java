/*
 * Sends a report whose payload is any caller object to the same endpoint as Hermes_000000, under a
 * different t tag. log builds V, which places login, logid, version and visit counters around the
 * object and renders as JSON through GsonUtils. It then builds Req, which carries that JSON string
 * as its v field and renders through ReflectSerializer with "&". V's construction also runs inside
 * the try block, and no listener is passed, so the response is not handled here.
 */
package com.jd.wxsq.jzbigdata;

import android.content.Context;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.ReflectSerializer;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

/**
 * 大数据接口
 */
public final class Hermes_000002 {
    private static final String url = "http://hermes.jd.com/log.gif";

    public Hermes_000002() {
    }

    public static void log(Context context, Object v, String sendUrl,String ref) {
        try {
            V payload = new V(context, v);
            Req req = new Req(context, sendUrl, ref, payload);
            HttpJson.get(context, url, req, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class Req {
        protected String t = "wg_wx" + ".000002";
        protected String m = "MO_J2011-2";
        protected String pin = "-";
        protected String sid = "";
        protected String url = "";
        protected String ref = "";
        protected long rm = 0;
        protected String v = "";

        protected Req(Context context, String url, String ref, V v) {
            try {
                pin = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pin = "-";
            }
            sid = CookieUtils.getCookie(context, url, "visitkey") + "|" + SharedPreferenceUtils.getInt(context, "splashCount", 1);
            this.url = url;
            this.ref = ref;
            rm = System.currentTimeMillis();
            // A null V cannot reach this line, because log always builds one first.
            this.v = v.toString();
        }

        @Override
        public String toString() {
            return ReflectSerializer.serialize(this, "&");
        }
    }

    public static class V {
        protected int chan_type = 4;
        protected String pinid = "";
        protected long wid = 0L;
        protected String logid = "";
        protected String ver = "1.1";
        protected long fst = 0L;
        protected long pst = 0L;
        protected long vct = 0L;
        protected long visit_times = 0;
        protected Object v;

        public V(Context context, Object v) {
            chan_type = 4;
            try {
                pinid = UserDao.getLoginUser().getPin();
            } catch (Exception e) {
                pinid = "-";
            }
            wid = UserDao.getLoginWid();
            // logid has the same millisecond-dot-random form as in Hermes_000000.
            logid = System.currentTimeMillis() + "." + Math.round(Math.random() * Integer.MAX_VALUE);
            ver = "1.1";
            fst = SharedPreferenceUtils.getLong(context, "fristSplash", System.currentTimeMillis());
            pst = SharedPreferenceUtils.getLong(context, "lastSplash", System.currentTimeMillis());
            vct = SharedPreferenceUtils.getLong(context, "thisSplash", System.currentTimeMillis());
            visit_times = SharedPreferenceUtils.getInt(context, "splashCount", 1);
            // The caller's object is kept as it is and appears as the nested v value when toString
            // serializes this V.
            this.v = v;
        }

        @Override
        public String toString() {
            return GsonUtils.objectToJsonString(this);
        }
    }
}
