/*
 * Describes a banner fetch in which Resp holds a pageId and a list of BannerData entries with
 * image, url, item name and start and end date strings.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.List;

public final class PpmsGetBanner {
    public static class BannerData {
        public String edate;
        public String img;
        public String ppms_itemName;
        public String sdate;
        public String url;
    }

    public static class Req {
        public long t = 0;
    }

    public static class Resp {
        /**
         * data and pageId have no initializer and stay null until assigned, unlike the response
         * lists elsewhere in this package that start empty.
         */
        public List<BannerData> data;
        public String pageId;
    }

    public static final String url = "http://wq.360buyimg.com/data/ppms/js/ppms.page20629.jsonp";
}
