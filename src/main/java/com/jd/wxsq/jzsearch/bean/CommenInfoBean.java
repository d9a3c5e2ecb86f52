/*
 * Serializable record of one common filter value, tying a category id and name to a value id and
 * name plus an integer sort position; SearchInfoBean holds a list of these.
 */
package com.jd.wxsq.jzsearch.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class CommenInfoBean implements Serializable {

	public	String expandsortid; // : 类目id
	public	String expandsortname; // : 类目名
	/**
	 * The only numeric field, so it reads as 0 when never set, while every string field here reads
	 * as null.
	 */
	public	int sortorder; // : 排序
	public	String valueid;	// : ID
	public	String valuename; // : 值名
	
	public CommenInfoBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public String getExpandsortid() {
		return expandsortid;
	}
	public void setExpandsortid(String expandsortid) {
		this.expandsortid = expandsortid;
	}
	public String getExpandsortname() {
		return expandsortname;
	}
	public void setExpandsortname(String expandsortname) {
		this.expandsortname = expandsortname;
	}
	public int getSortorder() {
		return sortorder;
	}
	public void setSortorder(int sortorder) {
		this.sortorder = sortorder;
	}
	public String getValueid() {
		return valueid;
	}
	public void setValueid(String valueid) {
		this.valueid = valueid;
	}
	public String getValuename() {
		return valuename;
	}
	public void setValuename(String valuename) {
		this.valuename = valuename;
	}
	
	
}
