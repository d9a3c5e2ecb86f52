/*
 * Defines the paging request, the response envelope and the endpoint address for a list of
 * MatchData entries, each of which nests its own list of ImageList entries. Both item types
 * implement Serializable, so a MatchData serializes together with its images.
 */
package com.jd.wxsq.jzcircle.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetEnjoy {
    public static class ImageList implements Serializable {
        public String dwItemId = "";
        public String dwSkuId = "";
        public String localUrlPath = "";
        public String sImageUrl = "";
    }

    public static class MatchData implements Serializable {
        public String bEnjoy = "";
        public String defItemId = "";
        public String dwCategoryId = "";
        public String dwEnjoyNum = "";
        public String dwPrice = "";
        public String jBiao = "";
        public String localImagePath = "";
        public String sSkuDescribe = "";
        public String sSmallImage = "";
        /**
         * Starts as an empty list rather than null.
         */
        public List<ImageList> imageLIst = new ArrayList();
    }

    public static class Req {
        public int pc = 0;
        public int pi = 0;
        public int tpl = 0;
        public long watchuin = 0;
    }

    /**
     * Every scalar field here, retcode included, is a String, so comparing retcode with a number
     * needs a parse first.
     */
    public static class Resp {
        public String callback = "";
        public String dwTotal = "";
        public String dwUpdateTime = "";
        public String errmsg = "";
        public String retcode = "";
        public ArrayList<MatchData> matchdata = new ArrayList();
    }

    public static final String url = "http://wq.jd.com/mcoss/clomatch/GetEnjoy";
}
