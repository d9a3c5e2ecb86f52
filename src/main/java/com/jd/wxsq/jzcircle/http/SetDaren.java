/*
 * Holds the single request field and the endpoint address for a setdaren call.
 */
package com.jd.wxsq.jzcircle.http;

public final class SetDaren {
    public static class Req {
        public String t = "";
    }

    public static class Resp {
        /**
         * retCode starts at -1 rather than 0, unlike the other response codes in this package.
         */
        public int retCode = -1;
    }

    public static final String url = "http://wq.jd.com/bases/daren/setdaren";
}
