/*
 * Models applying or cancelling gift cards. cancel and use start null, reg defaults to 1 and seq
 * starts empty.
 */
package com.jd.wxsq.jztrade.http;

public class SetGiftCard {
    public static final String url = "http://wq.jd.com/deal/morder/setgiftcard";

    public static class Req {
        public String cancel;
        public String use;
        public int action;
        public int reg = 1;
        public String seq = "";
    }

    public static class Resp {
        public int errId;
        public String errMsg;
    }
}
