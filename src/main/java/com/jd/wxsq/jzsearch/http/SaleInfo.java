package com.jd.wxsq.jzsearch.http;

/**
 * url=http://pf.3.cn/flags/mgets 接口:获取商品促销信息
 */
public final class SaleInfo {
    public final static String url = "http://pf.3.cn/flags/mgets";

    public static class Req {
        public String skuids = "";// 商品id列表，多个以逗号分隔
        /**
         * The default 4 is the Android code in this list, so other clients must override it.
         */
        public int origin = 4;//访问来源，WQ = 5，IOS = 3，Android = 4
        public String source = "wqsj";//请求来源
        public int pfv = 2;//像 CPS，VAT，新品，额度等标识（老版本）
    }

    public static class Resp {

    }
}
