/*
 * Holds filter id strings and a type name, both empty at first.
 */
package com.jd.wxsq.event;

import java.util.ArrayList;

/**
 * 搜索过滤条件--其它诸如价格、风格等的查询id
 *
 * 
 */
public class SearchFilterOther {

	public ArrayList<String> otherList = new ArrayList<String>();
	public String type = "";	// 关键类型名称
	
	public SearchFilterOther() {
	}
}
