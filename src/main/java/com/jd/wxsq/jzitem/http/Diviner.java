/*
 * Describes a recommendation lookup keyed by SKU and user. Req holds the query, and Resp wraps
 * status text, a latency figure and a list of Data items, each with text, image, SKU and jp
 * fields.
 */
package com.jd.wxsq.jzitem.http;

import java.util.ArrayList;

// http://diviner.jd.com/diviner
public final class Diviner {

    public static final String url = "http://diviner.jd.com/diviner";

    public static class Req {
        public String sku;
        public String p;
        public String uuid;
        public String pin;
        public long lid;
        public long lim;
        public String ec;

        public Req() {
            this.sku = "";
            this.p = "";
            this.uuid = "";
            this.pin = "";
            // The only non-empty defaults are lid 1, lim 16 and ec utf-8; every other field starts
            // empty.
            this.lid = 1L;
            this.lim = 16L;
            this.ec = "utf-8";
        }
    }

    public static class Resp {
        public String encode;
        /**
         * success is a string, not a boolean, so checks on it must compare text.
         */
        public String success;
        public String error_msg;
        public int latency;
        public ArrayList<Data> data;

        public Resp() {
            this.encode = "";
            this.success = "";
            this.error_msg = "";
            this.latency = 0;
            this.data = new ArrayList<Data>();
        }
    }

    public static class Data {
        public String t;
        public String img;
        public String sku;
        public String jp;

        public Data() {
            this.t = "";
            this.img = "";
            this.sku = "";
            this.jp = "";
        }
    }

}
