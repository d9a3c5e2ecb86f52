package com.jd.wxsq.jzsearch.bean;

import java.io.Serializable;

/**
 * One hot tag of a search result (ObjHotTag), shown as a button inside the result list.
 */
public class HotTagBean implements Serializable {

	private String tagname;		// 标签名称
	private String tagvalue;	// 标签值
	private String tagtype;		// 标签类型
	private String taglog;		// 标签说明

	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
	public String getTagvalue() {
		return tagvalue;
	}
	public void setTagvalue(String tagvalue) {
		this.tagvalue = tagvalue;
	}
	public void setTagtype(String tagtype) {
		this.tagtype = tagtype;
	}
	public void setTaglog(String taglog) {
		this.taglog = taglog;
	}
}
