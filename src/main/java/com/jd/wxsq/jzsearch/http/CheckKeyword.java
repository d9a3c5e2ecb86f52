/*
 * Holds the endpoint and the request and response shapes for asking whether a search keyword is
 * sensitive; result tells a sensitive word, a normal word and a failed check apart.
 */
package com.jd.wxsq.jzsearch.http;

/**
 * url=http://wq.jd.com/bases/jzsearch/CheckKeyword 接口:敏感词查询
 */
public final class CheckKeyword {
    public final static String url = "http://wq.jd.com/bases/jzsearch/CheckKeyword";

    public static class Req {
        public String key = "";// 查询关键字
    }

    public static class Resp {
        public int errId = 0;//错误码
        public String errMsg = "";//错误描述
        public int result = 0;//-1-查询失败，1-敏感词,2-正常词
    }
}
