/*
 * Holders for one count query: Req sets msgfrom, defaulting to 1, and Resp nests a Data object
 * whose unReadNumList holds boxed Integer values.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class GetAllUrMsgNum {
    public final static String url = "http://wq.jd.com/bases/msggw/GetAllUrMsgNum";

    public static class Req {
        public int msgfrom = 1;
    }

    public static class Resp {
        public int errCode = 0;
        public Data data = new Data();
    }

    public static class Data {
        public ArrayList<Integer> unReadNumList = new ArrayList<Integer>();
    }
}
