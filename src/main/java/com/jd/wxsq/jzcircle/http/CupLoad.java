/*
 * Holders for one upload call: Req sends t, and Resp returns errCode and a list of FileName
 * entries, each holding a link in jsfName.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class CupLoad {
	public static final String url = "http://wq.jd.com/bases/img/cupload";

	public static class Req {
		public String t = "";
	}

	public static class Resp {
		public int errCode = 0;
		public ArrayList<FileName> file = new ArrayList<CupLoad.FileName>();
	}

	public static class FileName {
		public String jsfName = "";//图床的图片链接
	}

}
