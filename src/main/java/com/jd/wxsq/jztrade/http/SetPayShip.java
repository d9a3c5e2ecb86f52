/*
 * Models choosing the payment type, payment channel and shipping. The response Order carries the
 * total price and shipping fee as ints, both 0 by default.
 */
package com.jd.wxsq.jztrade.http;

public class SetPayShip {
    public static final String url = "http://wqdeal2.jd.com/deal/mship/setpayship";

    public static class Req {
        public String paytype = "";
        public String paychannel = "";
        public String ship = "";
        public String reg = "";
        public String action = "";
    }

    public static class Resp {
        public int errId = 0;
        public String errMsg = "";
        public Order order = null;
    }

    public static class Order {
        public int totalPrice = 0;
        public int shippingFee = 0;

    }
}
