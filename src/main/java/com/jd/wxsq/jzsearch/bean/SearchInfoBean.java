/*
 * Aggregates the data of one search response: lists of price, sales, common filter and product
 * items, brand info, three category lists, and many text fields for shipping, category titles and
 * activity category ids. No method computes anything; each getter returns the stored field and
 * each setter replaces it, and list getters hand back the same list object, so callers that modify
 * a returned list change this bean's state. Every field starts null.
 */
package com.jd.wxsq.jzsearch.bean;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchInfoBean implements Serializable {
	
	/**
	 * These five fields and classification below are public, so they can be read and written
	 * without going through the accessors.
	 */
	public ArrayList<PriceInfoBean> priceList;			// 价格Item列表
	public BrandInfoBean brandInfo;						// 品牌信息
	public ArrayList<CommenInfoBean> commenList;		// 通用Item列表
	public ArrayList<SalesInfoBean> salesList;			// SalesItem
	/**
	 * Entries are ProductBean objects, whose getDredisprice formats the price on each read.
	 */
	public ArrayList<ProductBean> productList;			// 商品列表
	
	public String classification;
	/**
	 * Plain text values; no code here ties them to commenList entries.
	 */
	private String color;
	private String size;
	
	
	/**
	 * Three independent lists of the same CategoryBean type, each stored and returned on its own;
	 * the class keeps no link between entries of different lists.
	 */
	private ArrayList<CategoryBean> cateidList;
	private ArrayList<CategoryBean> cid1List;
	private ArrayList<CategoryBean> cid2List;
	
	
	private String categoryName;		// 顶级分类名称
	private String shippingName;		// 包邮的text
	private String shipping;			// 包邮的ID

	/**
	 * The id strings below are kept exactly as received; this class does no splitting or
	 * validation, so callers split on spaces themselves and must handle empty or null values.
	 */
	private String hcCid1s;				//	sq_hcCid1s	type=key	查询hc活动一级cid的编号串	cid之间用空格分隔
	private String hcCid3s;		    	//	sq_hcCid3s	type=key	查询hc活动三级cid的编号串	cid之间用空格分隔
	
	private String ppmsCid1s;			//	sq_ppCid1s	type=key	查询pp活动一级cid的编号串	cid之间用空格分隔
	private String ppmsCid2s;			//	sq_ppCid2s	type=key	查询pp活动二级cid的编号串	cid之间用空格分隔
	
	/**
	 * Nothing here checks that an image or text list has as many entries as its id list, so a
	 * caller pairing them must handle counts that differ.
	 */
	private String ppmsCid1sImg;		//	sq_ppCid1sImg	type=key	查询pp活动一级cid的编号串	cid之间用空格分隔,ID对应的图片路径列表	cid之间用空格分隔
	private String ppmsCid2sImg;		//	sq_ppCid2sImg	type=key	查询pp活动二级cid的编号串	cid之间用空格分隔,ID对应的图片路径列表	cid之间用空格分隔
	
	private String ppmsCid1sTxt;		//	sq_ppCid1sTxt	type=key	查询pp活动一级cid的编号串	cid之间用空格分隔,ID对应的文字说明	用空格隔开
	private String ppmsCid2sTxt;		//	sq_ppCid2sTxt	type=key	查询pp活动二级cid的编号串	cid之间用空格分隔,ID对应的文字说明	用空格隔开
	
	/**
	 * Stored and returned as given, independent of shippingName and shipping above.
	 */
	private String oldShipingName;    // 调价信息-显示在Title上
	private String oldShiping;        // 调价信息-标记类目
	
	/**
	 * Separate from categoryName; setting any one of these leaves the others unchanged.
	 */
	private String categoryTitleName;	// 顶级分类名称显示
	private String categoryValueName;	// 顶级分类名称显示
	
	public SearchInfoBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public ArrayList<PriceInfoBean> getPriceList() {
		return priceList;
	}
	public void setPriceList(ArrayList<PriceInfoBean> priceList) {
		this.priceList = priceList;
	}
	public BrandInfoBean getBrandInfo() {
		return brandInfo;
	}
	public void setBrandInfo(BrandInfoBean brandInfo) {
		this.brandInfo = brandInfo;
	}
	public ArrayList<CommenInfoBean> getCommenList() {
		return commenList;
	}
	public void setCommenList(ArrayList<CommenInfoBean> commenList) {
		this.commenList = commenList;
	}
	public ArrayList<ProductBean> getProductList() {
		return productList;
	}
	public void setProductList(ArrayList<ProductBean> productList) {
		this.productList = productList;
	}
	public String getClassification() {
		return classification;
	}
	public void setClassification(String classification) {
		this.classification = classification;
	}
	public ArrayList<SalesInfoBean> getSalesList() {
		return salesList;
	}
	public void setSalesList(ArrayList<SalesInfoBean> salesList) {
		this.salesList = salesList;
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
	
	/**
	 * Returns the stored list itself, not a copy; null until setCateidList is called.
	 */
	public ArrayList<CategoryBean> getCateidList() {
		return cateidList;
	}
	public void setCateidList(ArrayList<CategoryBean> cateidList) {
		this.cateidList = cateidList;
	}
	public ArrayList<CategoryBean> getCid1List() {
		return cid1List;
	}
	public void setCid1List(ArrayList<CategoryBean> cid1List) {
		this.cid1List = cid1List;
	}
	public ArrayList<CategoryBean> getCid2List() {
		return cid2List;
	}
	public void setCid2List(ArrayList<CategoryBean> cid2List) {
		this.cid2List = cid2List;
	}


	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getShippingName() {
		return shippingName;
	}
	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}
	public String getShipping() {
		return shipping;
	}
	public void setShipping(String shipping) {
		this.shipping = shipping;
	}
	public String getHcCid1s() {
		return hcCid1s;
	}
	public void setHcCid1s(String hcCid1s) {
		this.hcCid1s = hcCid1s;
	}
	public String getHcCid3s() {
		return hcCid3s;
	}
	public void setHcCid3s(String hcCid3s) {
		this.hcCid3s = hcCid3s;
	}
	public String getPpmsCid1s() {
		return ppmsCid1s;
	}
	public void setPpmsCid1s(String ppmsCid1s) {
		this.ppmsCid1s = ppmsCid1s;
	}
	public String getPpmsCid2s() {
		return ppmsCid2s;
	}
	public void setPpmsCid2s(String ppmsCid2s) {
		this.ppmsCid2s = ppmsCid2s;
	}
	public String getPpmsCid1sImg() {
		return ppmsCid1sImg;
	}
	public void setPpmsCid1sImg(String ppmsCid1sImg) {
		this.ppmsCid1sImg = ppmsCid1sImg;
	}
	public String getPpmsCid2sImg() {
		return ppmsCid2sImg;
	}
	public void setPpmsCid2sImg(String ppmsCid2sImg) {
		this.ppmsCid2sImg = ppmsCid2sImg;
	}
	public String getPpmsCid1sTxt() {
		return ppmsCid1sTxt;
	}
	public void setPpmsCid1sTxt(String ppmsCid1sTxt) {
		this.ppmsCid1sTxt = ppmsCid1sTxt;
	}
	public String getPpmsCid2sTxt() {
		return ppmsCid2sTxt;
	}
	public void setPpmsCid2sTxt(String ppmsCid2sTxt) {
		this.ppmsCid2sTxt = ppmsCid2sTxt;
	}
	public String getCategoryTitleName() {
		return categoryTitleName;
	}
	public void setCategoryTitleName(String categoryTitleName) {
		this.categoryTitleName = categoryTitleName;
	}
	public String getCategoryValueName() {
		return categoryValueName;
	}
	public void setCategoryValueName(String categoryValueName) {
		this.categoryValueName = categoryValueName;
	}
	public String getOldShipingName() {
		return oldShipingName;
	}
	public void setOldShipingName(String oldShipingName) {
		this.oldShipingName = oldShipingName;
	}
	public String getOldShiping() {
		return oldShiping;
	}
	public void setOldShiping(String oldShiping) {
		this.oldShiping = oldShiping;
	}
	
}
