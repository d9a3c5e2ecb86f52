/*
 * Holds two fixed resource addresses and plain data holders for a nested keyword tree. A response
 * lists areas, each area lists first-level keywords, and each first-level keyword lists
 * second-level keywords that carry an image and a link.
 */
package com.jd.wxsq.app.bean;

import java.util.ArrayList;
import java.util.List;

public final class CategoryEvent {
    public static final String URL_MALE = "http://wq.360buyimg.com/data/coss/keyword/project/mpj844.jsonp";
    public static final String URL_FEMALE = "http://wq.360buyimg.com/data/coss/keyword/project/mpj232.jsonp";


    public static class Req {
        public String t = "";
    }

    public static class Resp {
        public List<KeywordAreas> keywordAreas = new ArrayList<KeywordAreas>();
    }

    /**
     * Every string field starts empty and every list starts as an empty list, so a freshly built
     * instance holds no nulls.
     */
    public static class KeywordAreas {
        public String areaName = "";
        public List<Level1words> level1words = new ArrayList<Level1words>();
    }

    public static class Level1words {
        public String keyword = "";
        public List<Level2words> level2words = new ArrayList<Level2words>();
    }

    public static class Level2words {
        public String keyword = "";
        public String imageUrl = "";
        public String url = "";
    }

}
