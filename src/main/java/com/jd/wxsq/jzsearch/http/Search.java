/*
 * Holds the endpoint and request parameters for the search service; every field but key carries a
 * preset value, and the response declares no fields.
 */
package com.jd.wxsq.jzsearch.http;

/**
 * url=http://dd-search.jd.com/ 接口:查询服务
 */
public final class Search {
    public final static String url = "http://dd-search.jd.com/";

    public static class Req {
        public String key = "";// 关键字
        public int ver = 2;//版本号
        public int zip = 1;//返回json是否压缩处理
        public String terminal = "jdyichu";//终端标识
        public String curr_url = "www.jd.com/";//检索的当前页面，写死
    }

    public static class Resp {

    }
}
