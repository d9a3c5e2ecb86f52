package com.jd.wxsq.jzcircle.model;

import java.io.Serializable;

public class GoodItem implements Serializable{
	public String imageUrl = "";
	public String commTitle = "";
	public String favPrice = "";
	public String commId = "";
	public boolean select = false;
public GoodItem(){

}
	/**
	* @return the imageUrl
	*/
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	* @param imageUrl the imageUrl to set
	*/
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	* @return the commTitle
	*/
	public String getCommTitle() {
		return commTitle;
	}

	/**
	* @param commTitle the commTitle to set
	*/
	public void setCommTitle(String commTitle) {
		this.commTitle = commTitle;
	}

	/**
	* @return the favPrice
	*/
	public String getFavPrice() {
		return favPrice;
	}

	/**
	* @param favPrice the favPrice to set
	*/
	public void setFavPrice(String favPrice) {
		this.favPrice = favPrice;
	}

	/**
	* @return the commId
	*/
	public String getCommId() {
		return commId;
	}

	/**
	* @param commId the commId to set
	*/
	public void setCommId(String commId) {
		this.commId = commId;
	}

	/**
	* @return the select
	*/
	public boolean isSelect() {
		return select;
	}

	/**
	* @param select the select to set
	*/
	public void setSelect(boolean select) {
		this.select = select;
	}
}
