/*
 * Describes a call that lists messages of one type: Req names the type and a timestamp, and Resp
 * wraps a Data whose msgList holds Msg objects.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class GetMsgByType {
    public static class Data {
        public ArrayList<Msg> msgList = new ArrayList();
    }

    public static class Req {
        /**
         * The type is sent as text and defaults to "102", the same number that UpdateMsg.Req uses
         * as its int default.
         */
        public String msgtype = "102";
        public int timestamp = 0;
    }

    public static class Resp {
        public Data data = new Data();
        public int errCode = 0;
    }

    public static final String url = "http://wq.jd.com/bases/msggw/GetMsgListByType";
}
