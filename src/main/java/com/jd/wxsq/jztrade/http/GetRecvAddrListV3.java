/*
 * Describes the address-list call for older clients: Req has one long filter preset to 0, and Resp
 * returns a code, a message and a list of address beans.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 * 非002升级老用户：002之前的旧版本客户端地址列表接口
 */
public class GetRecvAddrListV3 {
    public static final String url = "http://wqdeal2.jd.com/deal/recvaddr/getrecvaddrlistV3";


    public static class Req {
        /**
         * 0:所有地址
         * 1:当前配送范围地址
         */
        public long t = 0;
    }

    public static class Resp {
        public int errCode;
        public String errMsg = "";
        /**
         * 地址列表
         */
        public ArrayList<com.jd.wxsq.jztrade.bean.Address> list;
    }
}
