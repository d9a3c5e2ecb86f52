/*
 * Request and response shapes for removing commodities from the cart. Req.type defaults to "0"
 * while the other fields start empty.
 */
package com.jd.wxsq.jztrade.http;

public class RmvCmdy {
    public static final String url = "http://wq.jd.com/deal/mshopcart/rmvcmdy";

    public static class Req {
        public String commlist = "";
        public String type = "0";
        public String locationid = "";
        public String reg = "";
        public String checked = "";
    }

    public static class Resp {
        public int errId = 0;
        /**
         * Has no initializer, so it stays null unless set.
         */
        public String errMsg;
    }
}
