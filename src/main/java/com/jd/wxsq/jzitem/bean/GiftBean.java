package com.jd.wxsq.jzitem.bean;

/**
 * A gift that comes with a promotion: name ("nm"), the gift's sku ("sid", opened on tap), image
 * ("mp") and the count text, e.g. "2件".
 */
public class GiftBean {
	private String name;
	private String href;
	private String imgurl;
	private String sum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
