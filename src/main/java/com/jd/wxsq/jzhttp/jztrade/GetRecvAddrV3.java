/*
 * Holds the endpoint address and the data shapes for a request that fetches the receiver address
 * list. Req carries the query fields, and Resp carries status fields plus a list of Addr entries.
 * Each field is public and starts with a non-null default (empty strings, zero numbers, an empty
 * list), so an unfilled object still reads without null checks. Nothing here sends the request;
 * the classes only describe its shape.
 */
package com.jd.wxsq.jzhttp.jztrade;

import java.util.ArrayList;

/**
 * @Description:交易类接口，查询收货人列表信息
 */
public final class GetRecvAddrV3 {
	public final static String url = "https://wq.jd.com/deal/recvaddr/getrecvaddrV3";
	
	public static class Req {
		/**
		 * Numeric query fields all default to zero except type, which starts at 1.
		 */
		public double r = 0;
        public long adid =0;
        public int reg = 0;
        public int type = 1;
	}
	
	public static class Resp {
		public String errCode = "";
        public String retCode = "";
        public String msg = "";
        public String nextUrl = "";
        public String idc = "";
        public String pin = "";
        public String defaultPin = "";
        public String dealRecord = "";
        public String jdaddrid = "";
        public String jdaddrname = "";
        public String _debug_switch = "";//open debug or not 
        /**
         * Starts as an empty list, so a Resp that was never filled yields no addresses rather than
         * a null.
         */
        public ArrayList<Addr> list = new ArrayList<Addr>();
	}
	
	public static class Addr {
        public String type = "";
        public String rgid = "";
        public String adid = "";
        public String addrdetail = "";
        public String addrfull = "";
        public String name = "";
        public String mobile = "";
        //身份证信息
        public String idCard = "";
        /**
         * 微联省份标识
         */
        public String provinceId = "";
        /**
         * 微联市标识
         */
        public String cityId = "";
        /**
         * 微联区县标识
         */
        public String countyId = "";
        /**
         * 微联街道乡镇标识
         */
        public String townId = "";
        /**
         * 京东省份标识
         */
        public String jd_provinceId = "";
        /**
         * 京东市标识
         */
        public String jd_cityId = "";
        /**
         * 京东区县标识
         */
        public String jd_countyId = "";
        /**
         * 京东街道乡镇标识
         */
        public String jd_townId = "";
        public String need_upgrade = "";
        public String default_address = "";
        //定位坐标
        public String longitude = "";
        public String latitude = "";
    } 
}
