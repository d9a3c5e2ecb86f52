/*
 * Describes a paged brand search in which Req carries a keyword, a page index and a page size, and
 * Resp returns Serializable Brand entries along with result and error message strings.
 */
package com.jd.wxsq.jzcircle.http;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBrand {
    public static class Brand implements Serializable {
        public String band_id = "";
        public String band_name = "";
    }

    public static class Req {
        public int dwPageIndex = 0;
        public int dwPageSize = 0;
        public String sKeyWord = "";
    }

    public static class Resp {
        public ArrayList<Brand> data = new ArrayList();
        /**
         * result is a String, not a numeric code.
         */
        public String result = "";
        public String sErrMsg = "";
    }

    public static final String url = "http://wq.jd.com/appcircle/SearchBrand";
}
