/*
 * Holds a product's detail data: prices, stock, location names, SKU lists, shop and purchase
 * flags. Most members store and return values unchanged. A few getters derive display or numeric
 * values: the price is formatted or replaced by a no-price label, digits are pulled out of the
 * description, ID strings are converted through ConvertUtil, null location IDs fall back to fixed
 * defaults, and the SKU ids are joined into one string.
 */
package com.jd.wxsq.jzitem.bean;

import com.jd.wxsq.jztool.ConvertUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 商品具体信息
 * 
 */
public class ProInfoBean {

	private JSONObject pis;
	private String mCurrentDistrictName; // 县区
	private String ArrivalDate;
	private String YuShouNoWay;
	private String mCurrentCityName; // 城市
	private String mCurrentProviceName; // 省份
	private String ordermin; // 起购量
	private String df; // 单笔限购
	/**
	 * Defaults to "-1" so getcPirce shows the no-price label until a real price is set.
	 */
	private String cPirce = "-1";// 商店价格
	private String yPrice;
	private String pId;

	private String cId;
	private String aId;
	// 超市标志
	private boolean isSupermarket;
	// 新年专题
	private boolean isXnzt;
	// 是否为华贵品
	private boolean isLuxuryGoods;
	private String is7ToReturn;
	private ArrayList<String> category;
	private String ext;
	private String stockState;
	private String rn; // 评论数
	private String skuId;
	private ArrayList<String> colorList;
	private ArrayList<String> sizeList;
	private ArrayList<String> imageList;
	private ArrayList<SkuItemBean> skuItemList;
	private String warestatus;

	// 是否是POP商品,商家ID
	private boolean isPop;
	private String venderId;
	// 型号
	private String size;
	// 颜色
	private String color;
	private String freight;
	private String ad;
	private String description;
	private String isOverseaPurchase; // 是否支持海外购
	private String YuShou; // 是否支持预售

	private String skuName;// sku名称
	/**
	 * Defaults to -1 until setwTax is called.
	 */
	private double wTax = -1;

	// 商品是否可以使用京券/东券
	private Boolean isCanUseJq = true;// 是否可以京券
	private Boolean isCanUseDq = true;// 是否可以东券

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	public void setmCurrentDistrictName(String mCurrentDistrictName) {
		this.mCurrentDistrictName = mCurrentDistrictName;
	}

	public String getArrivalDate() {
		return ArrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		ArrivalDate = arrivalDate;
	}

	public String getYuShouNoWay() {
		return YuShouNoWay;
	}

	public void setYuShouNoWay(String yuShouNoWay) {
		YuShouNoWay = yuShouNoWay;
	}

	public String getDescription() {
		return description;
	}

	public String getDescriptionNum() {
		// Returns the first run of digits in description, or "" if there is none: text with a 3
		// and later a 15 gives "3". description must not be null.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(description);
		if (matcher.find()) {
			return matcher.group(0);
		} else {
			return "";
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public String getWarestatus() {
		return warestatus;
	}

	public void setWarestatus(String warestatus) {
		this.warestatus = warestatus;
	}

	public void setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public void setmCurrentProviceName(String mCurrentProviceName) {
		this.mCurrentProviceName = mCurrentProviceName;
	}

	public String getIsOverseaPurchase() {
		// A null or empty value is reported as "0".
		return (isOverseaPurchase == null || isOverseaPurchase.length() == 0) ? "0"
				: isOverseaPurchase;
	}

	public void setIsOverseaPurchase(String isOverseaPurchase) {
		this.isOverseaPurchase = isOverseaPurchase;
	}

	public String getOrdermin() {
		return ordermin;
	}

	public void setOrdermin(String ordermin) {
		this.ordermin = ordermin;
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		this.df = df;
	}

	/**
	 * Returns the raw string flag, not a boolean.
	 */
	public String is7ToReturn() {
		return is7ToReturn;
	}

	public void setIs7ToReturn(String is7ToReturn) {
		this.is7ToReturn = is7ToReturn;
	}

	public ArrayList<String> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<String> category) {
		this.category = category;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getStockState() {
		return stockState;
	}

	public boolean isLuxuryGoods() {
		return isLuxuryGoods;
	}

	public void setIsLuxuryGoods(boolean isLuxuryGoods) {
		this.isLuxuryGoods = isLuxuryGoods;
	}

	// 是否可以使用京券
	public Boolean getCanUseJq() {
		return isCanUseJq;
	}

	public void setCanUseJq(Boolean canUseJq) {
		isCanUseJq = canUseJq;
	}

	// 是否可以使用东券
	public Boolean getCanUseDq() {
		return isCanUseDq;
	}

	public void setCanUseDq(Boolean canUseDq) {
		isCanUseDq = canUseDq;
	}

	public boolean isSupermarket() {
		return isSupermarket;
	}

	public void setIsSupermarket(boolean isSupermarket) {
		this.isSupermarket = isSupermarket;
	}

	public void setStockState(String stockState) {
		this.stockState = stockState;
	}

	public String getRn() {
		return rn;
	}

	public int getRnInt() {
		return ConvertUtil.toInt(rn);
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public boolean isXnzt() {
		return isXnzt;
	}

	public void setIsXnzt(boolean isXnzt) {
		this.isXnzt = isXnzt;
	}

	public String getaId() {
		// 加防止空的判断
		return aId == null ? "4139" : aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getcId() {
		// 加防止空的判断
		return cId == null ? "72" : cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getpId() {
		// 加防止空的判断
		return pId == null ? "1" : pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public boolean isPop() {
		return isPop;
	}

	public void setIsPop(boolean isPop) {
		this.isPop = isPop;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getAd() {
		return ad;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getcPirce() {
		// Any value that converts to zero or less, including the default "-1", gives the no-price
		// label. Otherwise the price is formatted as Chinese currency with two decimals, and
		// grouping commas are removed, so 1234.5 comes out as the currency sign followed by
		// 1234.50.
		if (ConvertUtil.toDouble(cPirce) <= 0) {
			return "暂无定价";
		} else {
			return NumberFormat.getCurrencyInstance(Locale.CHINA)
					.format(ConvertUtil.toDouble(cPirce)).replace(",", "");
		}
	}

	public String getcPirceRaw() {
		return cPirce;
	}

	public Double getcPirceDouble() {
		return ConvertUtil.toDouble(cPirce);
	}

	public void setcPirce(String cPirce) {
		this.cPirce = cPirce;
	}

	public String getyPrice() {
		return yPrice;
	}

	public void setyPrice(String yPrice) {
		this.yPrice = yPrice;
	}

	public ArrayList<String> getColorList() {
		return colorList;
	}

	public void setColorList(ArrayList<String> colorList) {
		this.colorList = colorList;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public ArrayList<SkuItemBean> getSkuItemList() {
		return skuItemList;
	}

	public void setSkuItemList(ArrayList<SkuItemBean> skuItemList) {
		this.skuItemList = skuItemList;
	}

	public ArrayList<String> getSizeList() {
		return sizeList;
	}

	public void setSizeList(ArrayList<String> sizeList) {
		this.sizeList = sizeList;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public String getVenderId() {
		return venderId;
	}

	public long getVenderIdLong() {
		return ConvertUtil.toLong(venderId);
	}

	public void setVenderId(String venderId) {
		this.venderId = venderId;
	}

	public String getSkus() {
		// Builds the list with a trailing comma: SKUs "11" and "12" give "11,12,". A null SKU list
		// throws inside the try and is caught, so the method returns "".
		String skus = "";
		try {
			for (SkuItemBean skuBean : getSkuItemList()) {
				skus += skuBean.getSkuId() + ",";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return skus;
	}

	public String getYuShou() {
		return YuShou;
	}

	public void setYuShou(String yuShou) {
		YuShou = yuShou;
	}

	public double getwTax() {
		return wTax;
	}

	public void setwTax(double wTax) {
		this.wTax = wTax;
	}
}
