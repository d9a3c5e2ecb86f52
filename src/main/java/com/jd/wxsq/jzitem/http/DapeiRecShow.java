/*
 * Pairs the endpoint constant with a request that sends a SKU id and a check flag defaulting to 1,
 * and a response reduced to one return code defaulting to 0.
 */
package com.jd.wxsq.jzitem.http;

// http://wq.jd.com/mcoss/dapeirec/dapeirecshow
public final class DapeiRecShow {

    public static final String url = "http://wq.jd.com/mcoss/dapeirec/dapeirecshow";

    public static class Req {
        public int check;
        public String skuid;

        public Req() {
            this.check = 1;
            this.skuid = "";
        }
    }

    public static class Resp {
        public int retcode;

        public Resp() {
            this.retcode = 0;
        }
    }

}
