/*
 * Holds the endpoint and an empty request and response for fetching search bar hint words; the
 * response declares no fields.
 */
package com.jd.wxsq.jzsearch.http;

/**
 * http://wq.360buyimg.com/data/coss/keyword/project/mpj235.jsonp 接口:获取搜索栏提示词
 */
public final class Mpj235 {
    public static String url = "http://wq.360buyimg.com/data/coss/keyword/project/mpj235.jsonp";

    public static class Req {
        String t = "";
    }

    public static class Resp {

    }
}
