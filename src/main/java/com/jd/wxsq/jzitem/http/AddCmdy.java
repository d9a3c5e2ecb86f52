/*
 * Holds the endpoint address, a cart-add request with preset defaults, and a response type that
 * has no fields.
 */
package com.jd.wxsq.jzitem.http;

// http://wq.jd.com/deal/mshopcart/addcmdy
public final class AddCmdy {

    public static final String url = "http://wq.jd.com/deal/mshopcart/addcmdy";


    /**
     * Only scene has a non-zero default (2). commlist, locationid and ptag start empty and t
     * starts at 0.0, and they stay that way unless the caller sets them.
     */
    public static class Req {
        public int scene;
        public int type;
        public String commlist;
        public String locationid;
        public double t;
        public String ptag;

        public Req() {
            this.scene = 2;
            this.type = 0;
            this.commlist = "";
            this.locationid = "";
            this.t = 0.0d;
            this.ptag = "";
        }
    }

    public static class Resp {
        public Resp() {
        }
    }

}
