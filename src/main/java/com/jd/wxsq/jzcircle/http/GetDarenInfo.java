/*
 * Bundles the request, the response and the endpoint address for fetching Daren records, which the
 * response holds as a list of Serializable Daren entries.
 */
package com.jd.wxsq.jzcircle.http;

import java.io.Serializable;
import java.util.ArrayList;

public final class GetDarenInfo {
    public static class Daren implements Serializable {
        public String birthday = "";
        public int fanscount = 0;
        public int followcount = 0;
        public int gender = 0;
        public String log = "";
        public String nickName = "";
        public int peakScore = 0;
        public int rank = 0;
        public int relation = 0;
        public String signature = "";
        public long userId = 0;
        public int vipRank = 0;
    }

    public static class Req {
        /**
         * The timestamp is captured once, when the Req is constructed, and stored as decimal text,
         * so reusing one Req sends the same value again.
         */
        public String _t = ("" + System.currentTimeMillis());
        public String userid = "";
    }

    public static class Resp {
        /**
         * Starts as an empty list rather than null.
         */
        public ArrayList<Daren> darenlist = new ArrayList();
        public int retCode = 0;
    }

    public static final String url = "http://wq.jd.com/bases/daren/getdaren";
}
