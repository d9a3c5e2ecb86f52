/*
 * Has the same shape as the banner fetch, but each BoardData carries text content and a link where
 * a banner has an image and a url.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.List;

public final class PpmsGetFollowBoard {
    public static class BoardData {
        public String content;
        public String edate;
        public String link;
        public String ppms_itemName;
        public String sdate;
    }

    /**
     * t is the only request field and defaults to 0.
     */
    public static class Req {
        public long t = 0;
    }

    public static class Resp {
        /**
         * data is null until assigned, so it needs a null check before iteration.
         */
        public List<BoardData> data;
        public String pageId;
    }

    public static final String url = "http://wq.360buyimg.com/data/ppms/js/ppms.page20601.jsonp";
}
