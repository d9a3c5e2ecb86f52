/*
 * Holds try-on reports with one row per person and four fixed columns: height, weight, size tried
 * and experience. addRecommendListItem writes the four values under "name|0" to "name|3", and
 * getCellString reads them back by column index. Index -1 selects the header labels. getWidth
 * gives each column its own width.
 */
package com.jd.wxsq.jzitem.bean;

import android.content.Context;

import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SizeTryBean implements TableBaseBean {
	
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * The column order must match indices 0 to 3 used in addRecommendListItem; setColumnList can
	 * replace this fixed-size list.
	 */
	private List<String> typeList = Arrays.asList("身高", "体重","试穿尺码","试穿体验");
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

	public void addRecommendListItem(String name, String tryHeight,
			String tryWeight, String trySize, String trySuggest) {
		// A name added twice becomes two rows, while its map keys are overwritten, so both rows
		// show the latest values.
		nameList.add(name);
		recommendListItem.put(name + "|" + 0, tryHeight);
		recommendListItem.put(name + "|" + 1, tryWeight);
		recommendListItem.put(name + "|" + 2, trySize);
		recommendListItem.put(name + "|" + 3, trySuggest);
	}

	@Override
	public String getCellString(int row, int col) {
		String content = null;
		
		if(row == -1) {
			if(col == -1) {
				content = "体验者";
			}else {
				content = typeList.get(col);
			}
		}else if(col == -1) {
			content = nameList.get(row);
		}else{
			String name = nameList.get(row);
			String type = col + "";
			
			content = getItemValue(name, type);
		}
		
		return content;
	}
	
	/**
	 * Returns "-" when no key matches; a null value comes back as the text "null".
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
		// The header column is 56dp, columns 0 and 1 are 78dp and column 2 is 115dp; column 3 and
		// any higher index get 273dp.
		if(col == -1) {
			return ConvertUtil.dip2px(context, 56);
		}else if(col == 0 || col == 1) {
			return ConvertUtil.dip2px(context, 78);
		}else if(col == 2){
			return  ConvertUtil.dip2px(context, 115);
		}else {
			return ConvertUtil.dip2px(context, 273);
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
		// Each added person contributes four entries, so this is four times the number of distinct
		// names.
		return recommendListItem.size();
	}

}
