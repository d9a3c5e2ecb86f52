/*
 * Describes a paged call that returns Daren entries, each with a nested list of Dapei pictures and
 * feed ids. These Daren and Dapei classes are separate from the classes of the same names in
 * GetDapeiView and share no fields with them.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class InterestedDarenList {
    public static class Dapei {
        public String collocationpic = "";
        public long feedid = 0;
    }

    public static class Daren {
        public ArrayList<Dapei> dapeiList = new ArrayList();
        public String log = "";
        public String nickName = "";
        public int rank = 0;
        public int relation = 0;
        public String signature = "";
        public long userId = 0;
        public int vipRank = 0;
    }

    public static class Req {
        public int pc = 0;
        /**
         * pi is a long here, while pc and the page fields of GetEnjoy are ints.
         */
        public long pi = 0;
    }

    public static class Resp {
        public ArrayList<Daren> darenList = new ArrayList();
        /**
         * isEnd and retCode both default to zero.
         */
        public int isEnd = 0;
        public int retCode = 0;
    }

    public static final String url = "http://wq.jd.com/bases/daren/interested";
}
