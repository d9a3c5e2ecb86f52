package com.jd.wxsq.jzsearch.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values chosen in one property section of the filter page (FilterActivity), handed back to
 * SearchResultActivity in the extra "CommonPropertyBeanList".
 */
public class CommonPropertyBean implements Serializable {

	private String sortId;						// 属性ID
	private String sortName;					// 属性名称
	private ArrayList<String> valueName;		// 选中的值名
	private ArrayList<String> valueId;			// 选中的值ID

	public String getSortId() {
		return sortId;
	}
	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public ArrayList<String> getValueName() {
		return valueName;
	}
	public void setValueName(ArrayList<String> valueName) {
		this.valueName = valueName;
	}
	public ArrayList<String> getValueId() {
		return valueId;
	}
	public void setValueId(ArrayList<String> valueId) {
		this.valueId = valueId;
	}
}
