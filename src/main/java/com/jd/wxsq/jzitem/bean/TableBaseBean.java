/*
 * Lets a table view read header lists, cell text by row and column, and pixel sizes from any grid
 * implementation.
 */
package com.jd.wxsq.jzitem.bean;

import android.content.Context;

import java.util.List;

public interface TableBaseBean {
	public List<String> getRowList();
	
	public List<String> getColumnList();
	
	public String getCellString(int row, int col);
	
	public int getWidth(Context context, int col);
	
	public int getHeight(Context context, int row);
	
	public int getCount();
}
