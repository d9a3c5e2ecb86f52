/*
 * Holders for one favorite call: Req carries callback, t as a double, dpid and optype, and Resp
 * returns only errCode.
 */
package com.jd.wxsq.jzcircle.http;

public final class FavoriteSc {
    public static final String url = "http://wq.jd.com/bases/favorite/sc";

    public static class Req {
        public String callback = "";
        public double t = 0;
        public long dpid = 0L;
        public int optype = 0;
    }

    public static class Resp {
        public int errCode = 0;
    }
}
