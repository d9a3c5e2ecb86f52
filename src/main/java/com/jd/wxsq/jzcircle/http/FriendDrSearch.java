/*
 * Holders for a search call: Req carries the keyword, scene, paging and ordering values. Resp
 * wraps a Data object with totalnum and a list of Daren records, each holding a nickname, logo,
 * signature and numeric ranks.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class FriendDrSearch {
    public static final String url = "http://wq.jd.com/dpsearch/drsearch";

    public static class Req {
        public String datatype = "";
        public String key = "";
        public String scene = "";
        public int page = 0;
        /**
         * A String while page is an int, so the two are set differently.
         */
        public String pagesize = "";
        public String sequence = "";
    }

    public static class Resp {
        public int retcode = 0;
        public Data data = new Data();
    }

    public static class Data {
        public int totalnum = 0;
        public ArrayList<Daren> daren = new ArrayList<>();
    }

    public static class Daren {
        public String strNickName = "";
        public String strLogo = "";
        public String strSignature = "";
        /**
         * A long despite the str prefix; go by the type.
         */
        public long strUserId = 0L;
        public int dwRelation = 0;
        public int dwVipRank = 0;
        public int dwRank = 0;
    }
}
