/*
 * Public-field shape of a category response: status strings plus a list of categories, each with
 * ids, name, gender and image.
 */
package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;
import java.util.List;

public class JsonGoodsCategory implements Serializable {
	
	public String errmsg;
	public String callback;
	public String retcode;
	public String dwUpdateTime;
	public List<CategoryList> categoryInfo;
	
	public class CategoryList
	{
		public String categoryId;
		public String classId3;
		public String categoryName;
		public String gender;
		public String img;
	}
}
