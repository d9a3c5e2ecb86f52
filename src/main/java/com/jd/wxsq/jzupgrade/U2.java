package com.jd.wxsq.jzupgrade;

public final class U2 {

	public static final String url = "http://upgrade.example/mcoss/appup/u2";
    public static class Req {
        public String p = "";
        public String v = "";
    }
    public static class Resp {
    }
}
