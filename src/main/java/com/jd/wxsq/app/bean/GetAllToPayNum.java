/*
 * Groups one endpoint address with the request and response shapes for an order count query. The
 * response holds each count and the status code as strings, not numbers.
 */
package com.jd.wxsq.app.bean;

public final class GetAllToPayNum {
    public static final String url = "http://wq.jd.com/bases/orderlist/GetOrderSiteCount";

    /**
     * 请求参数
     */

    public static class Req {
        public String t = "";

        /**
         * jsonp回调函数
         */
        public String callback = "jsonpCBKD";
    }
    
    /**
     * 响应参数
     */

    public static class Resp {
        /**
         * ret_code 状态码
         */
        public String ret_code = "";

        /**
         * 待付款条数
         */
        public String waitPayCount = "";

        /**
         * 待自提条数
         */
        public String waitPickCount = "";

        /**
         * 待收货条数
         */
        public String waitReceiveCount = "";
    }

}
