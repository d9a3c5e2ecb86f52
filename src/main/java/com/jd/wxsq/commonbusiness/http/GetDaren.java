/*
 * Describes a request by userid and _t whose response carries retCode and a list of Daren entries.
 */
package com.jd.wxsq.commonbusiness.http;

import java.util.ArrayList;

//http://wq.jd.com/bases/daren/getdaren
public final class GetDaren {
	public final static String url = "http://wq.jd.com/bases/daren/getdaren";

	public static class Req {
		public String userid = "";
		public String _t = "";
	}

	public static class Resp {
		public int retCode = 0;
		/**
		 * Starts as an empty list, not null, so a response without entries iterates as empty.
		 */
		public ArrayList<Daren> darenlist = new ArrayList<Daren>();
	}

	public static class Daren {
		public long userId = 0;
		public int darentype = 0;
		public String nickName = "";
		public String log = "";
		public String signature = "";
		/**
		 * Unlike its siblings, vipRank has no explicit initializer, so it starts at the Java
		 * default of 0.
		 */
		public int vipRank;
	}
}
