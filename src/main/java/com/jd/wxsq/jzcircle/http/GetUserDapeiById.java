/*
 * Describes a lookup by dapei_id whose response list reuses GoodsMShareHttpBaseBean from another
 * package instead of declaring a class of its own.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzdal.bean.GoodsMShareHttpBaseBean;

import java.util.ArrayList;

public final class GetUserDapeiById {
    public static class Req {
        public String dapei_id = "";
    }

    public static class Resp {
        public ArrayList<GoodsMShareHttpBaseBean> dapeilist = new ArrayList();
        /**
         * retCode is a String here, unlike the int retCode in GetDarenInfo.
         */
        public String retCode = "";
    }

    public static final String url = "http://wq.jd.com/bases/dapeiadmin/GetUserDapeiById";
}
