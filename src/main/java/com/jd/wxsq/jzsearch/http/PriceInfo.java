/*
 * Holds the endpoint and request parameters for looking up the prices of several products in one
 * call, keyed by a comma-separated SKU list and an area code; the response declares no fields.
 */
package com.jd.wxsq.jzsearch.http;

/**
 * http://pe.3.cn/prices/pcpmgets 接口:获取商品价格信息
 */
public final class PriceInfo {
    public final static String url = "http://pe.3.cn/prices/pcpmgets";

    public static class Req {
        public String callback = "reaPriceCb";//回调方法名，客户端中固定为reaPriceCb，服务端据此找到方法并回调
        public String skuids = "";// 商品id列表，多个以逗号分隔 i.e.: 100000298956,0000013395
        public int origin = 5;//请求来源标识
        public String area = "";//地址编码 i.e.：1_72_2799
    }

    public static class Resp {

    }
}
