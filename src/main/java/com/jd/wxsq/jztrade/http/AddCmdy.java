/*
 * Holds the endpoint address and the request and response field sets for a cart add call; Req
 * presets type and reg to 1 and its strings to empty.
 */
package com.jd.wxsq.jztrade.http;

public class AddCmdy {
    public static final String url = "http://wq.jd.com/deal/mshopcart/addcmdy";

    public static class Req {
        public String commlist = "";
        public String locationid = "";
        public int action;
        public int type = 1;
        public int reg = 1;
        public int scene;
    }

    public static class Resp {
        public int errId;
        public String errMsg;
    }
}
