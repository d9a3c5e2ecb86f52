/*
 * Holds two int request fields and the endpoint address, and Resp declares no fields, so it
 * carries no parsed data.
 */
package com.jd.wxsq.jzcircle.http;

public final class GetUserDapeiList {
    public static class Req {
        public int filter = 0;
        public int format = 0;
    }

    public static class Resp {
    }

    public static final String url = "http://wq.jd.com/bases/dapeiadmin/getuserdapeilist";
}
