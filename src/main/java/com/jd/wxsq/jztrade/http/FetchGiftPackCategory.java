/*
 * Describes fetching a gift-pack category list from a fixed data address. Req has no fields, and
 * Resp holds a page id plus PPMSItem entries, each with an id, a category, a name, titles and
 * start and end dates.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 *  获取礼包（大类列表）
 */
public class FetchGiftPackCategory {
    public static final String url = "http://wq.360buyimg.com/data/ppms/js/ppms.pagev29982.jsonp";

    public static class Req {
    }

    public static class Resp {
        public int pageId;
        public ArrayList<PPMSItem> data;

        /**
         * The list is created empty here, so a new Resp never holds null data.
         */
        public Resp() {
            data = new ArrayList<PPMSItem>();
        }
    }

    public static class PPMSItem {
        public int ppmsItemId;
        public String cateid;
        public String ppms_itemName;
        public String title;
        public String subtitle;
        public String sdate;
        public String edate;

        /**
         * Every string starts empty rather than null.
         */
        public PPMSItem() {
            ppms_itemName = "";
            cateid = "";
            title = "";
            subtitle = "";
            sdate = "";
            edate = "";
        }
    }
}
