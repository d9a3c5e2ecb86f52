/*
 * Holds the request ids, the response fields and the endpoint address for a feed detail call.
 */
package com.jd.wxsq.jzcircle.http;

public final class GetFeedDetail {
    public static class Req {
        public long ddwFeedId = 0;
        public long ddwUserId = 0;
        public long ddwWatcherId = 0;
        /**
         * dwOption is the only request field with a non-zero default, 100.
         */
        public int dwOption = 100;
    }

    public static class Resp {
        public long ddwFeedId = 0;
        public long ddwUserId = 0;
        public int dwUserType = 0;
        public int result = 0;
    }

    public static final String url = "http://wq.jd.com/appcircle/CircleGetFeedDetail";
}
