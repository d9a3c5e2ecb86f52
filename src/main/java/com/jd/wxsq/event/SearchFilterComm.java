/*
 * Holds category id and name lists plus a top-level category id and name, all empty when the
 * object is created.
 */
package com.jd.wxsq.event;

import java.util.ArrayList;

/**
 * 搜索过滤条件--品类的查询id
 * 
 * 
 */
public class SearchFilterComm {

	public ArrayList<String> commList = new ArrayList<String>();	// 品类里面的品类类别的ID值
	public ArrayList<String> commNameList = new ArrayList<String>(); // 品类里面的品类类别名字
	public String sortId = ""; // 顶级品类ID值
	public String sortname = ""; // 顶级品类ID名字
	
	public SearchFilterComm() {
	}
}
