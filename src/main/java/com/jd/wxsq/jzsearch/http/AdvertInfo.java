/*
 * Holds the endpoint and the request and response shapes for fetching the ads to show for a search
 * keyword. A request carries the keyword and a source code that defaults to the Android value. A
 * response carries a return code and a list of adlist entries, each a label or full-screen image
 * with its link and on/off switches.
 */
package com.jd.wxsq.jzsearch.http;

import java.util.ArrayList;
import java.util.List;

/**
 * url=http://wq.jd.com/bases/searchxg/getadinfo 接口:获取广告对象
 */
public final class AdvertInfo {
    public final static String url = "http://wq.jd.com/bases/searchxg/getadinfo";

    public static class Req {
        public String key = "";// 查询关键字 iphone
        public int source = 4;//请求来源：IOS = 3，Android = 4，WQ = 5
    }

    public static class Resp {
        public String retcode = "";// 返回代码:0=成功;1=入参异常
        /**
         * Starts as an empty list rather than null, so a response object that is never filled
         * still loops over zero ads.
         */
        public List<adlist> adlist = new ArrayList<adlist>();//广告列表

    }

    public static class adlist {
        public String type = "";//区分是单品还是店铺标签
        public String tourl = "";//链接
        public String ison = "";//是否开启标签
        public String istop = "";// 是否开启全屏
        public String adpicurl = "";//标签图片Url
        public String longpicurl = "";//全屏长图Url
    }
}
