/*
 * Holds a grid of recommended sizes with heights as rows and weights as columns.
 * addRecommendListItem stores each size under "height|weight" and records each distinct height and
 * weight once. getRowList and getColumnList sort those lists numerically in place, but
 * getCellString indexes them directly. Its row and column indices therefore follow sorted order
 * only after both getters have run, and insertion order before that.
 */
package com.jd.wxsq.jzitem.bean;

import android.content.Context;

import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SizeRecommendBean implements TableBaseBean {
	
	private ArrayList<String> heightList = new ArrayList<String>();
	private ArrayList<String> weightList = new ArrayList<String>();
	private HashMap<String, String> recommendListItem = new HashMap<String, String>();

	public ArrayList<String> getRowList() {
		Collections.sort(heightList,new numberComparator());
		return this.heightList;
	}

	public void setRowList(ArrayList<String> heightList) {
		this.heightList = heightList;
	}
	
	public ArrayList<String> getColumnList() {
		Collections.sort(weightList,new numberComparator());
		return this.weightList;
	}
	
	// orders numeric strings by their integer value
	static class numberComparator implements Comparator{   
		@Override
		public int compare(Object a, Object b) {
			int result = 0;
			try{
				int oneVal = ConvertUtil.toInt("" + a);
				int twoVal = ConvertUtil.toInt("" + b);
				result = ((Integer)oneVal).compareTo(twoVal);			
			}catch(Exception e){
				return result;
			}
			return result;
	    }   
	} 

	public void setColumnList(ArrayList<String> weightList) {
		this.weightList = weightList;
	}
	
	public HashMap<String, String> getRecommendListItem() {
		return recommendListItem;
	}

	public void setRecommendListItem(HashMap<String, String> map) {
		this.recommendListItem = map;
	}

	/**
	 * The contains checks keep both lists free of duplicates, and a repeated height-weight pair
	 * overwrites the earlier size.
	 */
	public void addRecommendListItem(String height, String weight, String hihgWeightSize) {
		recommendListItem.put(height + "|" + weight, hihgWeightSize);
		if(!heightList.contains(height)){
			heightList.add(height);
		}
		
		if(!weightList.contains(weight)){
			weightList.add(weight);
		}
	}

	@Override
	public String getCellString(int row, int col) {
		String content = null;
		
		if(row == -1) {
			if(col == -1) {
				content = "身高/体重";
			}else {
				// Header cells append the unit: weights get "kg" here and heights get "cm" below.
				content = weightList.get(col) + "kg";
			}
		}else if(col == -1) {
			content = heightList.get(row) + "cm";
		}else{
			String height = heightList.get(row);
			String weight = weightList.get(col);
			
			content = getItemValue(height, weight);
		}
		
		return content;
	}
	
	/**
	 * Same linear lookup as the other tables, but spaces are removed from the value, so "L / XL"
	 * becomes "L/XL".
	 */
	public String getItemValue(String name, String type) {
		String content = "-";
		
		Set<Map.Entry<String, String>> entrys=recommendListItem.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			if(entry.getKey().equals(name + "|" + type)){
				content = (entry.getValue() + "").replace(" ", "");
				break;
			}
		}
		
		return content;
	}

	@Override
	public int getWidth(Context context, int col) {
		if(col == -1){
			 return ConvertUtil.dip2px(context, 56);
		}else {
			return ConvertUtil.dip2px(context, 51);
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
		// Counts stored height-weight cells, not rows.
		return recommendListItem.size();
	}
}
