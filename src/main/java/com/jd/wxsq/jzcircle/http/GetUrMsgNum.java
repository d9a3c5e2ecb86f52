/*
 * Describes an unread-count call: Req lists the message types and an app id, and Resp wraps a Data
 * that holds a list of Integer counts.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class GetUrMsgNum {
    public static class Data {
        public ArrayList<Integer> unReadNumList = new ArrayList();
    }

    public static class Req {
        public String appid = "2";
        /**
         * Several types go as one comma-separated string, here four of them.
         */
        public String msgtype = "101,102,103,104";
    }

    public static class Resp {
        public Data data = new Data();
        public int errCode = 0;
    }

    public static final String url = "http://wq.jd.com/bases/msggw/GetUrMsgNumByType";
}
