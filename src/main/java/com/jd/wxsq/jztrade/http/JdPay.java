/*
 * Groups a request type of eight string fields, all empty by default, with a fixed endpoint string
 * kept beside it.
 */
package com.jd.wxsq.jztrade.http;

public class JdPay {

    public static class Req {
        public String c = "";
        public String m = "";
        public String datatype = "";
        public String callback = "";
        public String appid = "";
        public String dealId = "";
        public String scene = "";
        public String custom = "";
    }

    final public static String url = "http://wq.shop.example/paygw/wyzxpay";
}
