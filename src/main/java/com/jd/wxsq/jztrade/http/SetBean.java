/*
 * Models the call that sets bean use for an order. The response returns an Order holding the price
 * and bean data, and each of these stays null until it is filled.
 */
package com.jd.wxsq.jztrade.http;

public class SetBean {
    public static final String url = "http://wq.jd.com/deal/morder/setbean";

    public static class Req {

        public String sid = "";

        public String use = "";

        public String action = "";

        public String reg = "";
    }

    public static class Resp {

        public int errId = 0;

        public String errMsg = "";

        public Order order = null;
    }

    public static class Order {
        public OrderPrice orderprice = null;
        public JdBean jdbean = null;
    }

}
