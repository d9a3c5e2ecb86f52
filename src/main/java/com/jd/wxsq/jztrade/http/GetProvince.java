/*
 * Holds the endpoint address for fetching provinces and a request that carries one province id.
 */
package com.jd.wxsq.jztrade.http;

/**
 * 获取省份
 */
public class GetProvince {
    public static final String url = "http://wq.jd.com/deal/recvaddr/getprovince";

    public static class Req {
        public int provinceid;
    }
}
