package com.jd.wxsq.jzsearch.bean;

import java.io.Serializable;

/**
 * The brands of a search result (Attrs.brand). value holds the brand names joined by ";".
 */
public class BrandInfoBean implements Serializable {

	private String id;		// 品牌对应的ID
	private String pinyin;	// 品牌拼音
	private String value;	// 品牌名称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
