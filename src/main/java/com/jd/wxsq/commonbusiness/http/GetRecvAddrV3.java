/*
 * Defines the request and response shapes for fetching receive addresses. Req selects one entry by
 * adid, and Resp returns status strings plus a list of Addr records.
 */
package com.jd.wxsq.commonbusiness.http;

import java.util.ArrayList;

public final class GetRecvAddrV3 {

	public final static String url = "https://wq.jd.com/deal/recvaddr/getrecvaddrV3";

	public static class Req {
		public double r = 0;
		public long adid = 0;// 选中地址ID
		public int reg = 0;
		/**
		 * type starts at 1 rather than 0, so it is sent as 1 unless changed.
		 */
		public int type = 1;
	}

	public static class Resp {
		/**
		 * Both status codes are Strings here, not ints as in most other responses, so checks must
		 * compare text.
		 */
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
		public String _debug_switch = "";
		/**
		 * Starts empty rather than null, so a response with no addresses loops zero times.
		 */
		public ArrayList<Addr> list = new ArrayList<Addr>();
	}

	/**
	 * Every Addr field, including the ids, the coordinates and the two flags, is a String, so
	 * numeric use needs parsing.
	 */
	public static class Addr {
		public String type = "";
		public String rgid = "";
		public String adid = "";
		public String addrdetail = "";
		public String addrfull = "";
		public String name = "";
		public String mobile = "";
		public String idCard = "";
		public String provinceId = "";
		public String cityId = "";
		public String countyId = "";
		public String townId = "";
		public String jd_provinceId = "";
		public String jd_cityId = "";
		public String jd_countyId = "";
		public String jd_townId = "";
		public String need_upgrade = "";// 是否需要升级
		public String default_address = "";// 是否默认
		public String longitude = "";
		public String latitude = "";
	}
}
