/*
 * Models a favourites query. Req sends a commodity id and a shop id with a random t, and Resp
 * holds chat, seller and shop fields that all start non-null.
 */
package com.jd.wxsq.jzitem.http;

// http://wq.jd.com/fav/comm/FavManyCommQuery
public final class FavManyCommQuery {

    public static final String url = "http://wq.jd.com/fav/comm/FavManyCommQuery";

    public static class Resp {
        public String chatDomain;
        public String chatUrl;
        public int code;
        public String rank3;
        public String seller;
        public String shopId;
        public String venderId;

        public Resp() {
            this.chatDomain = "";
            this.chatUrl = "";
            this.code = 0;
            this.rank3 = "";
            this.seller = "";
            this.shopId = "";
            this.venderId = "";
        }
    }

    public static class Req {
        public String commId;
        public String shopId;
        public Double t;

        public Req() {
            this.commId = "";
            this.shopId = "";
            // Each new Req draws t from Math.random as a boxed Double in [0,1).
            this.t = Math.random();
        }
    }

}
