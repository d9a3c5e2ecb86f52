/*
 * Serializable holder for one category entry with five private text fields, reached only through
 * getters and setters; SearchInfoBean keeps three separate lists of these.
 */
package com.jd.wxsq.jzsearch.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class CategoryBean implements Serializable {

	private String Classification;
	/**
	 * The count is kept as a string, so any arithmetic needs the caller to parse it first; it is
	 * null until set.
	 */
	private String Count;
	private String FClassification;
	private String Field;
	private String Name;
	
	public CategoryBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public String getClassification() {
		return Classification;
	}
	public void setClassification(String classification) {
		Classification = classification;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getFClassification() {
		return FClassification;
	}
	public void setFClassification(String fClassification) {
		FClassification = fClassification;
	}
	public String getField() {
		return Field;
	}
	public void setField(String field) {
		Field = field;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	
}
