/*
 * Holds the icon image link, icon tip text and help link for one service badge, as public fields
 * that also have getters and setters.
 */
package com.jd.wxsq.jzitem.bean;

public class IrServerBean {
	// 图标链接
	public String iconSrc;
	// icon图标上提示
	public String iconTip;
	// 帮助链接
	public String helpLink;
	public IrServerBean() {
	}
	public String getHelpLink() {
		return helpLink;
	}
	public void setHelpLink(String helpLink) {
		this.helpLink = helpLink;
	}
	public String getIconTip() {
		return iconTip;
	}
	public void setIconTip(String iconTip) {
		this.iconTip = iconTip;
	}
	public String getIconSrc() {
		return iconSrc;
	}
	public void setIconSrc(String iconSrc) {
		this.iconSrc = iconSrc;
	}
}
