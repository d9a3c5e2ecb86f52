/*
 * Public-field shape of a goods response: status strings plus match entries, each with price, like
 * data, images and a local path. All numbers arrive as strings and are left unparsed here.
 */
package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;
import java.util.List;

public class JsonGoodsItem implements Serializable {
	public String callback;
	public String errmsg;
	public String dwTotal;
	public String retcode;
	public String dwUpdateTime;
	
	/**
	 * MatchData and ImageList are non-static inner classes, so each instance refers to an
	 * enclosing JsonGoodsItem; serializing them works because that outer class is Serializable
	 * too.
	 */
	public class MatchData implements Serializable
	{
		public String dwCategoryId;
		public String dwPrice;
		public String bEnjoy;
		public String dwEnjoyNum;
		public String sSkuDescribe;
		public String defItemId;
		public String sSmallImage;
		/**
		 * The field is spelled imageLIst, and name-based mapping must use that exact spelling.
		 */
		public List<ImageList> imageLIst;
		
		public String localImagePath;
	}
	
	public class ImageList implements Serializable
	{
		public String dwItemId;
		public String dwSkuId;
		public String sImageUrl;
		
		public String localUrlPath;
	}
	
	public List<MatchData> matchdata;
}
