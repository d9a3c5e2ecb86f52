/*
 * Holds a size-comparison table with one row per named entry. Its columns come from the keys of
 * the first row added, and every cell sits in one flat map keyed by row name and column index.
 * Callers fill it through addRecommendListItem. A table view then reads headers and cells through
 * getCellString, with -1 standing for the header row or column, and sizes them with getWidth and
 * getHeight.
 */
package com.jd.wxsq.jzitem.bean;

import android.content.Context;

import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SizeCompareBean implements TableBaseBean {
	
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> typeList = new ArrayList<String>();
	private HashMap<String, String> recommendListItem = new HashMap<String, String>();

	public ArrayList<String> getRowList() {
		return this.nameList;
	}

	public void setRowList(ArrayList<String> heightList) {
		this.nameList = heightList;
	}
	
	public List<String> getColumnList() {
		return this.typeList;
	}

	public void setColumnList(ArrayList<String> weightList) {
		this.typeList = weightList;
	}
	
	public HashMap<String, String> getRecommendListItem() {
		return recommendListItem;
	}

	public void setRecommendListItem(HashMap<String, String> map) {
		this.recommendListItem = map;
	}

	/**
	 * Values are matched to columns only by iteration order, and the keys of later rows are never
	 * checked. Example: a first row "S" with {"胸围":"88","衣长":"60"} gives columns [胸围, 衣长] and
	 * cells "S|0"=88 and "S|1"=60.
	 */
	public void addRecommendListItem(String name, LinkedHashMap<String, String> linkedHashMap) {
		int i = 0;
		for (String columnName : linkedHashMap.keySet()) {
			// column headers are taken from the keys of the first row
			if (nameList.size() == 0) {
				typeList.add(columnName);
			}
			// cells are stored under "name|columnIndex"
			recommendListItem.put(name + "|" + i++, linkedHashMap.get(columnName));
		}
		
		// The name is appended after the loop, so the empty-list test stays true for every key of
		// the first call.
		nameList.add(name);
	}

	@Override
	public String getCellString(int row, int col) {
		String content = null;
		
		if(row == -1) {
			if(col == -1) {
				content = "国际码";
			}else {
				content = typeList.get(col);
			}
		}else if(col == -1) {
			content = nameList.get(row);
		}else{
			String name = nameList.get(row);
			// The column index is turned into text so it matches the key suffix written by
			// addRecommendListItem.
			String type = col + "";
			
			content = getItemValue(name, type);
		}
		
		return content;
	}
	
	/**
	 * Scans every entry for an exact key and returns "-" when none matches; a null stored value
	 * comes back as the text "null".
	 */
	public String getItemValue(String name, String type) {
		String content = "-";
		
		Set<Map.Entry<String, String>> entrys=recommendListItem.entrySet();
		for (Map.Entry<String, String> entry : entrys) {  
			if(entry.getKey().equals(name + "|" + type)){
				content = entry.getValue() + "";
				break;
			}
		}
		
		return content;
	}

	@Override
	public int getWidth(Context context, int col) {
		// The header column is 56dp, the first two data columns 60dp and all later ones 48dp,
		// converted to pixels.
		if(col == -1) {
			return ConvertUtil.dip2px(context, 56);
		}else if(col == 0 || col == 1) {
			return ConvertUtil.dip2px(context, 60);
		}else{
			return  ConvertUtil.dip2px(context, 48);
		}
	}

	@Override
	public int getHeight(Context context, int row) {
		if(row == -1) {
			return ConvertUtil.dip2px(context, 34);
		}else{
			return ConvertUtil.dip2px(context, 24);
		}
	}

	@Override
	public int getCount() {
		// Counts cells, not rows.
		return recommendListItem.size();
	}

}
