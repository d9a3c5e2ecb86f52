/*
 * Serializable record for one product in a search result, mostly text fields plus an optional
 * advert and a list of hot tags. Every field is public and its getter returns it unchanged, except
 * getDredisprice, which turns the stored price text into a display string; code that reads the
 * dredisprice field directly gets the raw text instead.
 */
package com.jd.wxsq.jzsearch.bean;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jztool.ConvertUtil;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ProductBean implements Serializable {

	public  String abstractinfo;
	public  String  author;//作者
	public  String imageurl;//商品图片URL
	public  String  warename;//商品名称
	public	String contentdesc;
	public String averagescore;
	public String catid;
	public String cid1;
	public String cid2;
	public String commentcount;
	public String fileformat;
	public String ico;
	public String publishtime;
	public String shopid;
	public String waretype;
	public String wareid;//商品编号
	public String dredisprice;
	public String hprice;
	
	public String productext;//扩展信息
	public String good;
	public String stock;//仓库信息
	public String matchField;//产品参与匹配字段(冗余)
	public String venderid;//商家ID
	
	/**
	 * Both references start as null and are stored as given by their setters, so readers must
	 * check for null before use.
	 */
	public AdvertBean advertBean;//广告
	public ArrayList<HotTagBean> hotTagList;//热销标签
	
	public ProductBean() {
		// Reference to the Nuwa hotfix Hack class
		Class<Hack> c = Hack.class;
	}
	
	public String getAbstractinfo() {
		return abstractinfo;
	}
	public void setAbstractinfo(String abstractinfo) {
		this.abstractinfo = abstractinfo;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String  getImageurl() {
		return imageurl;
	}
	public void setImageurl(String  imageurl) {
		this.imageurl = imageurl;
	}
	public String getWarename() {
		return warename;
	}
	public void setWarename(String warename) {
		this.warename = warename;
	}
	public String getContentdesc() {
		return contentdesc;
	}
	public void setContentdesc(String contentdesc) {
		this.contentdesc = contentdesc;
	}
	public String getAveragescore() {
		return averagescore;
	}
	public void setAveragescore(String averagescore) {
		this.averagescore = averagescore;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCid1() {
		return cid1;
	}
	public void setCid1(String cid1) {
		this.cid1 = cid1;
	}
	public String getCid2() {
		return cid2;
	}
	public void setCid2(String cid2) {
		this.cid2 = cid2;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getFileformat() {
		return fileformat;
	}
	public void setFileformat(String fileformat) {
		this.fileformat = fileformat;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getWaretype() {
		return waretype;
	}
	public void setWaretype(String waretype) {
		this.waretype = waretype;
	}
	public String getWareid() {
		return wareid;
	}
	public void setWareid(String wareid) {
		this.wareid = wareid;
	}
	public String getDredisprice() {
		return ConvertUtil.toDouble(dredisprice) <= 0 ? "暂无定价" : 
			NumberFormat.getCurrencyInstance(Locale.CHINA).format(ConvertUtil.toDouble(dredisprice)).replace(",", "");
	}
	/**
	 * Stores the text unchanged; formatting happens on every read in getDredisprice, so setting
	 * and then getting does not give back the same string.
	 */
	public void setDredisprice(String dredisprice) {
		this.dredisprice = dredisprice;
	}
	/**
	 * Unlike getDredisprice, this returns the stored text with no formatting.
	 */
	public String getHprice() {
		return hprice;
	}
	public void setHprice(String hprice) {
		this.hprice = hprice;
	}
	public String getProductext() {
		return productext;
	}
	public void setProductext(String productext) {
		this.productext = productext;
	}
	public String getGood() {
		return good;
	}
	public void setGood(String good) {
		this.good = good;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getMatchField() {
		return matchField;
	}
	public void setMatchField(String matchField) {
		this.matchField = matchField;
	}
	public String getVenderid() {
		return venderid;
	}
	public void setVenderid(String venderid) {
		this.venderid = venderid;
	}
	public AdvertBean getAdvertBean() {
		return advertBean;
	}
	public void setAdvertBean(AdvertBean advertBean) {
		this.advertBean = advertBean;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it affect this bean.
	 */
	public ArrayList<HotTagBean> getHotTagList() {
		return hotTagList;
	}
	public void setHotTagList(ArrayList<HotTagBean> hotTagList) {
		this.hotTagList = hotTagList;
	}
}
