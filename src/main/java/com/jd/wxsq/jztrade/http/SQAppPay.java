/*
 * Models an app-pay call for one deal. Req names the app and the deal, Resp reports errno and msg,
 * and SQPayData holds the token, nonce and signature fields the payment needs.
 */
package com.jd.wxsq.jztrade.http;

public class SQAppPay {
    public static final String url = "http://wq.jd.com/jdpaygw/sqapppay";

    public static class Req {

        public String callback = "";

        public String appid = "";
        public String dealId = "";
    }

    public static class Resp {

        public int errno = 0;
        public String msg = "";
        /**
         * Stays null unless the response supplies it, so check it before reading the payment
         * fields.
         */
        public SQPayData data = null;
    }

    public static class SQPayData {
        public String tokenId = "";
        public String bargainorId = "";
        public String nonce = "";
        public String sig = "";
        public String appId = "";
        public String pubAcc = "";
    }
}
