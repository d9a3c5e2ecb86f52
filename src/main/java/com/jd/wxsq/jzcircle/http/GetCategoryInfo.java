/*
 * Holders for a category lookup: Req sends an int gender, and Resp returns a code, a message, an
 * update time and a list of CategoryList entries.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;
import java.util.List;

public final class GetCategoryInfo {
    public static final String url = "http://wq.jd.com/mcoss/clomatch/getcategoryinfo";

    public static class Req {
        public int gender = 0;
    }

    public static class Resp {
        public int retcode = 0;
        public String errmsg = "";
        public String callback = "";
        public long dwUpdateTime = 0L;
        public List<CategoryList> categoryInfo = new ArrayList<CategoryList>();
    }

    public class CategoryList {
        /**
         * A string here, while Req.gender is an int, so comparing the two needs a conversion.
         */
        public String gender = "";
        public String categoryId = "";
        public String categoryName = "";
        public String classId3 = "";
        public String img = "";
    }

}
