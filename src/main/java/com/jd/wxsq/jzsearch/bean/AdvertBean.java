/*
 * Serializable record of six text fields for one advert, each public and also reachable through a
 * getter and setter that read or write it directly; ProductBean holds one of these.
 */
package com.jd.wxsq.jzsearch.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class AdvertBean implements Serializable {

	public String adpicurl;
	public String longpicurl;
	public String tourl;
	/**
	 * Both of these are strings, not booleans, and stay null until set, so readers must compare
	 * their text and handle null.
	 */
	public String ison;
	public String istop;
	public String type;
	
	public AdvertBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public String getAdpicurl() {
		return adpicurl;
	}
	public void setAdpicurl(String adpicurl) {
		this.adpicurl = adpicurl;
	}
	public String getLongpicurl() {
		return longpicurl;
	}
	public void setLongpicurl(String longpicurl) {
		this.longpicurl = longpicurl;
	}
	public String getTourl() {
		return tourl;
	}
	public void setTourl(String tourl) {
		this.tourl = tourl;
	}
	public String getIson() {
		return ison;
	}
	public void setIson(String ison) {
		this.ison = ison;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
