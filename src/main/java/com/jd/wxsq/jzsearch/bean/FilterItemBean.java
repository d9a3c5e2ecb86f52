/*
 * Describes one filter group: its name and id, parallel arrays of display names and values, a
 * space-separated default selection, an int layout type with three named constants, cell size
 * values, a display flag and a ScrollView reference. getDefaultresultList turns the default
 * selection into display names by sending each numeric token through getNameById, which finds the
 * token in the value array and returns the name at the same index.
 */
package com.jd.wxsq.jzsearch.bean;

import android.widget.ScrollView;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterItemBean implements Serializable {
	public static final int TYPE_MULTI_SIX = 0;
	public static final int TYPE_CATEGORY = 1;
	public static final int TYPE_BRAND = 2;

	private String sortname = "";			// 类目
	private String defaultresult = ""; 		// 默认选择值
	private String sortid = "";
	private String ptag = "";
	/**
	 * itemname and itemvalue are matched by index, so entry i of one belongs to entry i of the
	 * other.
	 */
	private String itemname[] = new String[]{};		// 名字列表
	private String itemvalue[] = new String[]{};	// 值列表
	private int type = TYPE_MULTI_SIX;		// 0:6格样式；1:品类；2:品牌
	private int cellWidth = 0;				// 重置 cellwidth 
	private int cellHeight = 0;				// 重置 cellHeight 
	private Boolean shouldDisplayContent = false;
	private ScrollView scrollView;
	
	public FilterItemBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public String getSortname() {
		return sortname;
	}
	public void setSortname(String sortname) {
		this.sortname = sortname;
	}
	public ArrayList<String> getDefaultresultList() {
		// 数字ID转换为名称，其余原样返回
		ArrayList<String> selectedName = new ArrayList<String>();
		if (defaultresult != null) {
			// Splitting on a single space means an empty defaultresult gives one empty token, and
			// two spaces in a row give an empty token between them; the pattern below also accepts
			// empty tokens, so each is looked up and usually yields an empty name.
			String[] idArray = defaultresult.split(" ");
			for(int i = 0; i < idArray.length; ++i){
				String theId = idArray[i];
				// Example: with itemvalue {"11","12"} and itemname {"Red","Blue"}, defaultresult
				// "12 abc" yields ["Blue","abc"].
				if(theId.matches("\\d*")){
					selectedName.add(getNameById(theId));
				} else {
					selectedName.add(theId);
				}
			}
		}
		return selectedName;
	}
	public String getDefaultresult() {
		return defaultresult;
	}
	public void setDefaultresult(String defaultresult) {
		this.defaultresult = defaultresult;
	}
	public String getSortid() {
		return sortid;
	}
	public void setSortid(String sortid) {
		this.sortid = sortid;
	}  
	public String[] getItemname() {
		return itemname;
	}
	public void setItemname(String[] itemname) {
		this.itemname = itemname;
	}
	public String[] getItemvalue() {
		return itemvalue;
	}
	public void setItemvalue(String[] itemvalue) {
		this.itemvalue = itemvalue;
	}
	public int getCellWidth() {
		return cellWidth;
	}
	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}
	public int getCellHeight() {
		return cellHeight;
	}
	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ScrollView getScrollView() {
		return scrollView;
	}
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}
	public String getNameById(String theId) {
		int loop = 0;
		String value = "";
		
		// Returns the name for the first value equal to theId whose index lies inside itemname;
		// with no such match the result stays an empty string.
		for (String item : itemvalue) {
			if (item.equals(theId)) {
				if (loop >= 0 && loop < itemname.length) {
					value = itemname[loop];
					break;
				}
			}
			loop++;
		}
		
		return value;
	}
	public Boolean getShouldDisplayContent() {
		return shouldDisplayContent;
	}
	public void setShouldDisplayContent(Boolean shouldDisplayContent) {
		this.shouldDisplayContent = shouldDisplayContent;
	}
	public String getPtag() {
		return ptag;
	}
	public void setPtag(String ptag) {
		this.ptag = ptag;
	}
	
}
