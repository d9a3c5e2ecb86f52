/*
 * Describes the address-upgrade check: Req sends two string flags preset to "1". Resp gives
 * retCode, a message and Info entries, each naming an address by adid with its contact, province,
 * full text, default marker, identity card and an upgrade flag.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 * 根据地址升级信息升级的接口
 */
public class GetRecvAddrV3 {
    public static final String url = "http://wqdeal2.jd.com/deal/recvaddr/getrecvaddrV3";

    public static class Req {
        public String req = "1";
        public String type = "1";
    }

    public static class Resp {
        /**
         * 0:必须升级
         * 8:租房子地址升级
         * -1：未能获取地址
         * else:错误码
         */
        public int retCode = 0;
        public String msg = "";
        public ArrayList<Info> list = new ArrayList<Info>();
    }

    public static class Info {
        public int need_upgrade;
        public long adid = 0;
        public int provinceId;
        public String name = "";
        public String mobile = "";
        public String addrfull = "";
        /**
         * 是否是默认地址，0：非默认地址， 1：默认地址 (之后的新地址会设置为默认地址)
         */
        public int default_address = 0;
        public String idCard = "";
    }
}
