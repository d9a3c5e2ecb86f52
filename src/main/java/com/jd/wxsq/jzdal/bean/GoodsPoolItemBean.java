/*
 * Serializable holder for one item in a goods pool: label, category ID, default image ID, like
 * flag and count, description, price, raw image JSON, local and network image paths and a parsed
 * image list. Every accessor stores or returns its value unchanged, so unset objects stay null and
 * numbers stay 0.
 */
package com.jd.wxsq.jzdal.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsPoolItemBean implements Serializable {
	
	private String sLabel;		// 货号
	private String dwCategoryId;    // 品类ID
	private String defaultImgId;   // 默认图片的ID
	/**
	 * An int flag rather than a boolean; the class does not limit its values.
	 */
	private int bEnjoy;				// 是否喜欢
	private String describe;			// 描述
	/**
	 * Held as a double, while JsonGoodsItem.MatchData carries the price as a string, so a caller
	 * filling this bean must parse it.
	 */
	private double price;				// 价格
	private int enjoyCount;		// 喜欢人数
	
	/**
	 * Raw image JSON kept alongside imageLists; nothing here keeps the two in sync.
	 */
	private String imageJson;  // json串
	private String localDefaultImgPath; // 默认图片本地路径
	
	private String netImgUri;				 // 网络uri
	/**
	 * ImageList is a non-static inner class, so serializing this bean also serializes each entry's
	 * enclosing JsonGoodsItem; that works only because JsonGoodsItem is itself Serializable.
	 */
	private List<JsonGoodsItem.ImageList> imageLists;
	
	public GoodsPoolItemBean() {
	}
	
	public int getbEnjoy() {
		return bEnjoy;
	}
	public void setbEnjoy(int bEnjoy) {
		this.bEnjoy = bEnjoy;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public int getEnjoyCount() {
		return enjoyCount;
	}
	public void setEnjoyCount(int enjoyCount) {
		this.enjoyCount = enjoyCount;
	}
	public String getDefaultImgId() {
		return defaultImgId;
	}
	public void setDefaultImgId(String defaultImgId) {
		this.defaultImgId = defaultImgId;
	}
	public String getDwCategoryId() {
		return dwCategoryId;
	}
	public void setDwCategoryId(String dwCategoryId) {
		this.dwCategoryId = dwCategoryId;
	}
	public String getsLabel() {
		return sLabel;
	}
	public void setsLabel(String sLabel) {
		this.sLabel = sLabel;
	}
	public String getLocalDefaultImgPath() {
		return localDefaultImgPath;
	}
	public void setLocalDefaultImgPath(String localDefaultImgPath) {
		this.localDefaultImgPath = localDefaultImgPath;
	}

	public String getImageJson() {
		return imageJson;
	}

	public void setImageJson(String imageJson) {
		this.imageJson = imageJson;
	}

	public String getNetImgUri() {
		return netImgUri;
	}

	public void setNetImgUri(String netImgUri) {
		this.netImgUri = netImgUri;
	}

	public List<JsonGoodsItem.ImageList> getImageLists() {
		return imageLists;
	}

	public void setImageLists(List<JsonGoodsItem.ImageList> imageLists) {
		this.imageLists = imageLists;
	}
}
