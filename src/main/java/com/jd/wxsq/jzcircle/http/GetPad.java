/*
 * Carries the request, the response and the endpoint address for a call that returns a list of
 * Paddata entries, each with an id, a price and a title.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class GetPad {
    public static class Paddata {
        public long id = 0;
        /**
         * price is text while id is a long, so any arithmetic on price needs a parse first.
         */
        public String price = "";
        public String title = "";
    }

    public static class Req {
        public String area = "";
        public String id = "";
        public String origin = "";
        public String source = "";
    }

    public static class Resp {
        public ArrayList<Paddata> paddata = new ArrayList();
        public int retcode = 0;
    }

    public static final String url = "http://wq.jd.com/mcoss/clomatch/GetPad";
}
