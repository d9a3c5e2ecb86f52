/*
 * Describes the call that adds a receiving address: Req carries the contact details, the province,
 * city, county and town ids and the identity-card fields, and Resp returns a status code, a
 * message and the new address id as a long.
 */
package com.jd.wxsq.jztrade.http;

import com.google.gson.annotations.SerializedName;

public class AddRecvAddr4JdV2 {
    public static final String url = "http://wq.jd.com/deal/recvaddr/addrecvaddr4jdv2";

    public static class Req {
        public String rgid = "";
        public String name = "";
        public String mobile = "";
        public String addrdetail = "";
        public String addrfull = "";
        public String addrname = "";
        public int cityid;
        public int isglobal;
        public int idRequired;
        public String idcard = "";
        public int countyid;
        public int provinceid;
        public int townid;
        /**
         * Gson writes and reads this field under the JSON key "default", because default is a Java
         * keyword and cannot be a field name.
         */
        @SerializedName("default")
        public int isDefault;
    }

    public static class Resp {
        /**
         * 0 => ok
         */
        public int errCode;
        public String msg;
        public long adid;
    }
}
