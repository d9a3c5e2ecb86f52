/*
 * Holders for one delete call: Req names the lovpic to send, and Resp reports retcode and errmsg.
 */
package com.jd.wxsq.jzcircle.http;

public final class DelEnjoy {
    public static final String url = "http://wq.jd.com/mcoss/clomatch/DelEnjoy";

    public static class Req {
        public String lovpic = "";
    }
    public static class Resp {
        public int retcode = 0;
        public String errmsg = "";
    }
}
