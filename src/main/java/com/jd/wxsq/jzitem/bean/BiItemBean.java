package com.jd.wxsq.jzitem.bean;

/**
 * One recommended product (diviner): name, image, sku and price. The price from the recommendation
 * is replaced by the current price once the price request answers.
 */
public class BiItemBean {
	private String name;
	private String imgUrl;
	private String sku;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
