package com.jd.wxsq.jzdal.bean;

/**
 * 商品池单品的一张图片: imgUrl 为本地路径, netImgUrl 为网络地址（goods_matches.db goods_item_imagelist 表）
 */
public class GoodsItemImageList {
	private String itemId = "";
	private String imgId = "";
	private String imgUrl = "";
	private String netImgUrl = "";
	private String categoryId = "";
	private String skuId = "";
	private double price;
	private String describe = "";
	private int enjoyCount;
	private int bEnjoy;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNetImgUrl() {
		return netImgUrl;
	}

	public void setNetImgUrl(String netImgUrl) {
		this.netImgUrl = netImgUrl;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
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

	public int getbEnjoy() {
		return bEnjoy;
	}

	public void setbEnjoy(int bEnjoy) {
		this.bEnjoy = bEnjoy;
	}
}
