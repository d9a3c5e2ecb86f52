/*
 * Holds the endpoint and request parameters for checking the stock of several products in one
 * area. callback, app and ch come preset, while skuNum and area start empty; the response declares
 * no fields.
 */
package com.jd.wxsq.jzsearch.http;

/**
 * url=http://ss.3.cn/ss/areaStockState/mget 接口:指定地区商品的库存信息
 */
public final class StockInfo {
    public final static String url = "http://ss.3.cn/ss/areaStockState/mget";

    public static class Req {
        public String callback = "reaStockCb";//回调方法名，客户端中固定为reaStockCb，服务端据此找到方法并回调
        public String app = "search_wx";//调用方渠道号
        public int ch = 4;//访问来源，IOS = 3，Android = 4，WX（微信）=5
        public String skuNum = "";//商品id列表，以逗号分隔
        public String area = "";//地址编码
    }

    public static class Resp {

    }
}
