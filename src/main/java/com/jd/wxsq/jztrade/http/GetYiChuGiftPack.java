/*
 * Describes a gift-pack claim: Req names the activity, four levels of ids, the order number and
 * the values pin and jzycpin, and Resp returns a result code, the gift pack id and a message.
 */
package com.jd.wxsq.jztrade.http;

/**
 * 领取礼包
 */
public class GetYiChuGiftPack {
    public static final String url = "http://wq.jd.com/activetmp/gwlb/getyichulibao";

    public static class Req {
        /**
         * 活动名称
         */
        public String active = "";
        /**
         * 一级Id
         */
        public int firstid;
        /**
         * 二级Id
         */
        public int secondid;
        /**
         * 三级Id
         */
        public int thirdid;
        /**
         *四级Id
         */
        public int fourthid;
        /**
         *订单号
         */
        public String odid = "";
        public String pin = "";
        public String jzycpin = "";
    }

    public static class Resp {
        public int ret;
        public String libaoid;
        public String msg;
    }
}
