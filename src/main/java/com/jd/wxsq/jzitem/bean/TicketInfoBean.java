/*
 * Holds string fields of a ticket entry set through setters, along with a flag read through isGet.
 * The display name is composed from quota and discount, not taken from the stored name.
 */
package com.jd.wxsq.jzitem.bean;

public class TicketInfoBean {
	private String discount;
	private String quota;
	private String bindType;
	private String name;
	private String takeBeginTime;
	private String takeEndTime;
	private String key;
	private String roleId;
	/**
	 * The getter is isGet and the setter is setIsGet, so both are needed for this flag.
	 */
	private boolean isGet;
	
	public boolean isGet() {
		return isGet;
	}
	public void setIsGet(boolean isGet) {
		this.isGet = isGet;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public String getBindType() {
		return bindType;
	}
	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	public String getTakeEndTime() {
		return takeEndTime;
	}
	public void setTakeEndTime(String takeEndTime) {
		this.takeEndTime = takeEndTime;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getQuota() {
		return quota;
	}
	public void setQuota(String quota) {
		this.quota = quota;
	}
	// the name is always built from quota and discount
	public String getName() {
		// Example: quota "100" and discount "20" give "满100减20"; an unset field appears as "null".
		return "满"+quota + "减"+discount;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getTakeBeginTime() {
		return takeBeginTime;
	}
	public void setTakeBeginTime(String takeBeginTime) {
		this.takeBeginTime = takeBeginTime;
	}
	
}
