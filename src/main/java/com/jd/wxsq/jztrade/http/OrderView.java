/*
 * Describes the order-view request and response, with one endpoint for normal orders and one for
 * global purchase. Req fields start empty, so any field left unset goes out as an empty string.
 */
package com.jd.wxsq.jztrade.http;

public class OrderView {
    public static final String normal = "http://wq.jd.com/deal/morder/orderview";

    public static final String global = "http://wq.jd.com/deal/globalpurchase/orderview";

    public static class Req {
        public String commlist = "";
        public String cmdyop = "";
        public String dpid = "";
        public int repeat = 0;
        public String type = "";
        public String useaddr = "";
        public String addressid = "";
        public String addrType = "";
        public String paytype = "";
        public String infotype = "";
        public String reg = "";
        public String clearbeancard = "";

        public String action = "";
    }

    public static class Resp {
        public int errId = 0;
        public String errMsg = "";
        public String token2 = "";
        public String skulist = "";
        /**
         * Starts as an empty Order rather than null until a value is assigned.
         */
        public Order order = new Order();
    }

}
