/*
 * Builds a stock-state request in which only skuIds and the area id can be set from outside, the
 * other request fields keep fixed values, and Resp has no fields.
 */
package com.jd.wxsq.jzcircle.http;

public final class QueryStockStateListByArea {
    public static class Req {
        private int ch = 4;
        private String areaId = "";
        private String callback = "realStockCB";
        /**
         * r is drawn once for each Req instance, when it is constructed.
         */
        private double r = Math.random();
        public String skuIds = "";

        /**
         * Joins the three ids with underscores, so 1, 2 and 3 give "1_2_3". A null part becomes
         * the text "null" through string concatenation.
         */
        public void setAreaId(String province_id, String city_id, String district_id) {
            this.areaId = province_id + "_" + city_id + "_" + district_id;
        }
    }

    public static class Resp {
    }

    public static final String url = "http://ss.3.cn/rs/queryStockStateListByArea";
}
