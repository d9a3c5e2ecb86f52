/*
 * Request and response for saving an invoice. Req carries action, title and type codes, plus the
 * company, content, contact and address parts down to town level.
 */
package com.jd.wxsq.jztrade.http;

public class SaveInvoice {
    public static final String url = "http://wqdeal2.jd.com/deal/minvoice/saveinvoice";

    public static class Req {
        /**
         * The three int codes have no initializers, so they default to 0.
         */
        public int action;
        public int title;
        public int type;
        public String id = "";
        public String company = "";
        public String content = "";
        public String name = "";
        public String phone = "";
        public String addr = "";
        public String prov = "";
        public String city = "";
        public String county = "";
        public String town = "";
        public String addrid = "";
    }

    public static class Resp {
        /**
         * Unlike the sibling responses, this one uses errCode, and errMsg starts null.
         */
        public int errCode;
        public String errMsg;
    }

}
