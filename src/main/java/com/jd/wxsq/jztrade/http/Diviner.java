/*
 * Describes a recommendation request: Req names the SKUs, the scene, the user fields and a result
 * limit that defaults to 16. Resp returns a success flag, error text, latency and a list of items,
 * each with a title, an image, a SKU and a price as strings.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 * 猜你会喜欢
 */
public final class Diviner {
    public static final String url = "http://diviner.jd.com/diviner";

    public static class Req {
        public String skus = "";
        /**
         * 场景类型
         */
        public String p = "";
        public String uuid = "";
        public String pin = "";
        public String lid = "1";
        /**
         * 数目
         */
        public long lim = 16;
        /**
         * Names the character encoding, preset to utf-8.
         */
        public String ec = "utf-8";
    }

    public static class Resp {
        public String encode = "";
        public boolean success = false;
        public String error_msg = "";
        public int latency = 0;
        public ArrayList<Data> data = new ArrayList<Data>();
    }

    public static class Data {
        /**
         * 商品名称
         */
        public String t = "";
        public String img = "";
        public String sku = "";
        /**
         * 商品价格
         */
        public String jp = "";
    }
}
