/*
 * Serializable holder for one category's name, local and network image URLs, type, classId3 and
 * ID, all kept as strings. The getters and setters store and return values unchanged, with no
 * validation or defaults, so unset fields stay null.
 */
package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;

public class GoodsPoolCategoryBean implements Serializable {
	
	private String categoryName;
	private String categoryUrl;
	private String categoryType;
	private String classId3;
	private String categoryNetUrl;
	/**
	 * Kept separate from classId3; the class does not relate the two.
	 */
	private String categoryID; // 某个品类的ID
	
	public GoodsPoolCategoryBean() {
	}
	
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryUrl() {
		return categoryUrl;
	}
	public void setCategoryUrl(String categoryUrl) {
		this.categoryUrl = categoryUrl;
	}
	
	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getClassId3() {
		return classId3;
	}
	public void setClassId3(String classId3) {
		this.classId3 = classId3;
	}
	public String getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryNetUrl() {
		return categoryNetUrl;
	}

	public void setCategoryNetUrl(String categoryNetUrl) {
		this.categoryNetUrl = categoryNetUrl;
	}
}
