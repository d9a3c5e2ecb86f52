/*
 * Holds one outfit-matching entry (id, title, description, main image, price, tags) and adjusts
 * two values for display. The main image getter turns a bare file name into a full CDN image URL,
 * and the price getter adds a currency sign.
 */
package com.jd.wxsq.jzitem.bean;

import java.util.ArrayList;

public class DaPeiItemBean {
	private String dapei_id;
	private String title;
	private String desc;
	private String mainlogo;
	private String price;
	private ArrayList<DaPeiTagBean> taglist;

	public String getMainlogo() {
		// Requires mainlogo to be set. A value without an http or https scheme is treated as a
		// file name: "abc.jpg" becomes the CDN prefix plus "abc.jpg!q80.jpg.webp", while a name
		// already containing ".webp" only gets the prefix.
		if (!mainlogo.contains("http://") && !mainlogo.contains("https://")) {
			return "http://img.cdn.example/dapei/s450x600_"
					+ (mainlogo.contains(".webp") ? mainlogo : mainlogo
							+ "!q80.jpg.webp");
		} else {
			return mainlogo;
		}
	}

	public void setMainlogo(String mainlogo) {
		this.mainlogo = mainlogo;
	}

	public String getDapei_id() {
		return dapei_id;
	}

	public void setDapei_id(String dapei_id) {
		this.dapei_id = dapei_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		// Prefixes the stored price with the yuan sign, so "99" becomes "￥99".
		return "￥" + price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public ArrayList<DaPeiTagBean> getTaglist() {
		return taglist;
	}

	public void setTaglist(ArrayList<DaPeiTagBean> taglist) {
		this.taglist = taglist;
	}

}
