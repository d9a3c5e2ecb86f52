/*
 * Holds a shop's id, page URL, logo, counts, score and name, with defaults for the logo and name
 * used until a response overrides them. The logo getter adds an http scheme to scheme-less URLs,
 * and the setter ignores null or the text "null" so the default logo is kept.
 */
package com.jd.wxsq.jzitem.bean;

import com.jd.wxsq.frameworks.ui.utils.ConvertUtil;
import com.jd.wxsq.jzitem.R;

public class ShopInfoBean {
	// 店铺ID，唯一码
	public String shopId;
	// 店铺的详细页面
	public String shopUrl;
	// 店铺的logo
	public String shopLogo = "drawable://" + R.drawable.icon_defu;

	// 店铺的收藏量
	public String shopCollect;
	// 店铺的商品数量
	public String shopGoods;
	// 店铺的评分数量
	public String shopScore;
	// 店铺名称
	public String shopName = "由示例商城发货并提供售后服务";

	public String getShopId() {
		return shopId;
	}

	public long getShopIdLong() {
		return ConvertUtil.toLong(shopId);
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public String getShopLogo() {
		return (shopLogo.contains("http:") || shopLogo.contains("https:") || shopLogo.contains("drawable")) ? shopLogo
				: "http:" + shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		// Both null and the literal text "null" are ignored, so the previous logo, usually the
		// default drawable, is kept.
		if (shopLogo != null && !shopLogo.equals("null"))
			this.shopLogo = shopLogo;
	}

	public String getShopCollect() {
		return shopCollect;
	}

	public void setShopCollect(String shopCollect) {
		this.shopCollect = shopCollect;
	}

	public String getShopGoods() {
		return shopGoods;
	}

	public void setShopGoods(String shopGoods) {
		this.shopGoods = shopGoods;
	}

	public String getShopScore() {
		return shopScore;
	}

	public void setShopScore(String shopScore) {
		this.shopScore = shopScore;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

}
