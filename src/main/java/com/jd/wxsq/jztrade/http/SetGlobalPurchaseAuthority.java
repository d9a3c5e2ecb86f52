/*
 * Sends a single flag to set global-purchase permission. The response returns errId and a Success
 * code.
 */
package com.jd.wxsq.jztrade.http;

public class SetGlobalPurchaseAuthority {
    public static final String url = "http://wq.jd.com/deal/globalpurchase/setgbuyaut";

    public static class Req {
        public String flag = "";
    }

    public static class Resp {
        public int errId = 0;
        public int Success = 0;
    }

}
