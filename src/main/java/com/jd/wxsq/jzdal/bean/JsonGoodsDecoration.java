/*
 * Public-field shape of decoration data: groups with image and name, each holding pictures with
 * remote and local paths.
 */
package com.jd.wxsq.jzdal.bean;

import java.util.List;

public class JsonGoodsDecoration {
	public static class Pictures
	{
		public String dItemId;
		public String decoId;
		public String decorationName;
		public String pic;
		public String localPic;
	}
	
	public static class Data
	{
		public String decorationId;
		public String img;
		public String name;
		public String localImg;
		public List<Pictures> pics;
	}
	
	public List<Data> data;
}
