package com.jd.wxsq.jzupgrade;

public final class ProvinceReq {

    public static final String url = "http://storage.example/data/itemaddress.db";

    public static class Req {
        public String t = "";
    }
}
