/*
 * Holds a list of brand query id strings, created empty for each instance.
 */
package com.jd.wxsq.event;

import java.util.ArrayList;

/**
 * 搜索过滤条件--品牌的查询id
 *
 * 
 */
public class SearchFilterBrand {

	public ArrayList<String> brandList = new ArrayList<String>();
	
	public SearchFilterBrand() {
	}
}
