/*
 * Request for unchecking cart commodities, with the same shape as the remove request. Req.type
 * defaults to "0", and the response carries only errId.
 */
package com.jd.wxsq.jztrade.http;

public class UncheckCmdy {
    public static final String url = "http://wq.jd.com/deal/mshopcart/uncheckcmdy";

    public static class Req {
        public String commlist = "";
        public String type = "0";
        public String locationid = "";
        public String reg = "";
    }

    public static class Resp {
        public int errId = 0;
    }
}
