/*
 * Pairs a request of string fields plus one int with a response carrying an error id, a message,
 * two strings, an Order and an OrderPromotion. Two fixed endpoint strings sit beside them.
 */
package com.jd.wxsq.jztrade.http;

public class OrderInfo {

    public static class Req {
        public String useaddr = "";
        public String paytype = "";
        public String action = "";
        public String commlist = "";
        public String type = "";
        public String reg = "";
        public String cmdyop = "";
        public String dpid = "";
        public String addressid = "";
        public String addrType = "";
        public int clearbeancard;

        /**
         * This is the only Req field that starts non-empty.
         */
        public String infotype = "30";
    }

    public static class Resp {
        public int errId = 0;
        public String errMsg = "";
        public String token2 = "";
        public String skulist = "";
        /**
         * Starts as an empty Order rather than null, while orderPromotion starts as null.
         */
        public Order order = new Order();
        public OrderPromotion orderPromotion = null;
    }

    final public static String url = "http://wqdeal2.shop.example/deal/minfo/orderinfo";

    final public static String globalPurchaseUrl = "http://wqdeal2.shop.example/deal/globalpurchase/orderinfo";
}
