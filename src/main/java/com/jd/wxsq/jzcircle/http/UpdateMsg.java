/*
 * Holds an update-message request with fixed non-zero defaults for actiontype, msgfrom and
 * msgtype, plus the endpoint address, and Resp has no fields.
 */
package com.jd.wxsq.jzcircle.http;

public final class UpdateMsg {
    public static class Req {
        public int actiontype = 1;
        public long wid = 0;
        public String msgid = "";
        public int msgfrom = 2;
        public int msgtype = 102;
    }

    public static class Resp {
    }

    public static final String url = "http://wq.jd.com/bases/msggw/UpdateMsg";
}
