/*
 * Describes the call that deletes a receiving address by its long id, answering with a status
 * code, where 0 means success, and a message.
 */
package com.jd.wxsq.jztrade.http;

public class DelRecvAddr4Jd {
    public static final String url = "http://wq.jd.com/deal/recvaddr/delrecvaddr4jd";

    public static class Req {
        public long adid;
    }

    public static class Resp {
        /**
         * 0 => ok
         */
        public int errCode;
        public String errMsg;
    }
}
