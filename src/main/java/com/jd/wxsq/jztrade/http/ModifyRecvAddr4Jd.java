/*
 * Pairs a request of address fields with a response of an error code and message, plus a fixed
 * endpoint string.
 */
package com.jd.wxsq.jztrade.http;

import com.google.gson.annotations.SerializedName;

public class ModifyRecvAddr4Jd {

    public static class Req {

        public String rgid = "";
        public String name = "";
        public String mobile = "";
        public String addrdetail = "";
        public int provinceid;
        public int cityid;
        public int countyid;
        public String townid;
        public String addrfull = "";
        /**
         * Gson uses "default" as the JSON key for this field, a name Java cannot use as an
         * identifier because it is a keyword.
         */
        @SerializedName("default")
        public int isDefault;
        public long adid;
        public String addrname = "";
        public int isglobal;
        public int idRequired;
        public String idcard = "";

    }

    public static class Resp {
        public int errCode;
        public String msg;
    }

    public static final String url = "http://wq.shop.example/deal/recvaddr/modifyrecvaddr4shop";
}
