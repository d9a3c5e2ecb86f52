/*
 * Holders for one call: Req sends dapei_id as a string, and Resp returns retCode, also a string
 * rather than a number.
 */
package com.jd.wxsq.jzcircle.http;

public final class DownUserDapei {
    public static final String url = "http://wq.jd.com/bases/dapeiadmin/downuserdapei";

    public static class Req {
        public String dapei_id = "";
    }
    public static class Resp {
        public String retCode = "";
    }
}
