package com.jd.wxsq.jzitem.bean;

/**
 * One sku of a product with its colour and size (View2 item.ColorSize); the sku picker looks the
 * sku up by colour and size.
 */
public class SkuItemBean {
	private String skuId;
	private String color;
	private String size;

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
