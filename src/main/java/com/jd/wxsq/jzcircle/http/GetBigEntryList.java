/*
 * Holders for a message list query: Req sends msgfrom, defaulting to 2, and a timestamp, and Resp
 * nests Data with a list of Msg entries.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class GetBigEntryList {
    public final static String url = "http://wq.jd.com/bases/msggw/GetBigEntryList";

    public static class Req {
        public int msgfrom = 2;
        /**
         * An int, so it holds 32-bit values only.
         */
        public int timestamp = 0;
    }

    public static class Resp {
        public int errCode = 0;
        public Data data = new Data();
    }

    public static class Data {
        public ArrayList<Msg> msgList = new ArrayList<Msg>();
    }
}
