/*
 * Describes a chat-check call as an endpoint constant plus a request type and a response type.
 * Both are public-field holders that start from non-null defaults, so reads never meet null before
 * the fields are filled.
 */
package com.jd.wxsq.jzitem.http;

// http://chat1.jd.com/api/checkChat
public final class CheckChat {

    public static final String url = "http://chat1.jd.com/api/checkChat";

    public static class Req {
        public String pid;
        public long shopId;
        public long venderId;
        public Double t;

        public Req() {
            this.pid = "";
            this.shopId = 0L;
            this.venderId = 0L;
            // Math.random gives a fresh value in [0,1) for each Req, so two requests built back to
            // back carry different t values. The value is boxed into Double, unlike the primitive
            // t of other requests.
            this.t = Math.random();
        }
    }

    public static class Resp {
        public String chatDomain;
        public String chatUrl;
        public int code;
        public String rank3;
        public String seller;
        /**
         * shopId and venderId are strings here, although the request holds them as long values.
         */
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

}
