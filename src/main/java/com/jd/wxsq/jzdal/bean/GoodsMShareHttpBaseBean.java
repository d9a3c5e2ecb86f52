/*
 * Holds the fields uploaded for a published selection and converts between an image layout list
 * and a Base64-encoded JSON "construction" string. goodsMatchesListToConstruction turns each
 * GoodsMatchImageBean into a GoodsPosInfo of string lists, serializes a Construction, strips the
 * {"items": wrapper and Base64-encodes the bare array. constructionStringToGoodsMatchesChildJson
 * reverses this: it decodes, re-adds the wrapper if absent, and rebuilds GoodsMatchImageBean
 * entries wrapped under a goodsMatchImageBeanList key. The two converters must agree on the
 * wrapper text and on the order of values inside size and center.
 */
package com.jd.wxsq.jzdal.bean;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.jd.wxsq.jzdal.GsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoodsMShareHttpBaseBean {
	
	// Anchor信息
	public class Anchor
	{
		/**
		 * Anchor is a non-static inner class with no setters, so outside deserialization its
		 * values stay at these defaults: coordinates 0 and empty strings.
		 */
		@Expose private int x = 0;
		@Expose private int y = 0;
		@Expose private String categoryId = "";
		@Expose private String title = "";
		@Expose private String angle = "";
	}
	
	// 精品汇spu数据
	public static class Spu
	{
		/**
		 * Arguments are stored as given; a null argument replaces the empty-string default.
		 */
		public Spu(String sspuid, String sskuid, String scategoryid, String spos)
		{
			this.spuId = sspuid;
			this.skuId = sskuid;
			this.categoryId = scategoryid;
			this.posId = spos;
		}
		
		@Expose private String spuId = "";
		@Expose private String skuId = "";
		@Expose private String categoryId = "";
		@Expose private String posId = "";
	}
	
	// 精品汇的tag数据
	public class Tag
	{
		/**
		 * Like Anchor, Tag is non-static and has no setters, so its fields keep the empty-string
		 * defaults unless deserialized.
		 */
		@Expose private String tagId = "";
		@Expose private String categoryId = "";
	}
	
	
	// 构图数据转换工具
	public static class Utils
	{
		/* 用goodsMatchImageBeanList生成 构图数据（Base64编码的json串） */
		public static String goodsMatchesListToConstruction(GoodsImagesPickedBean info)
		{
			// 创建构图
			Construction construction = new Construction();
			
			// goodspos数据
			List<GoodsPosInfo> goodsPosInfo_list = new ArrayList<GoodsPosInfo>();
			
			// goodspos转换
			for(GoodsMatchImageBean info_item : info.getGoodsMatchImageBeanList())
			{
				// One GoodsPosInfo is built per picked image, in list order, so the array order
				// matches the picked order.
				GoodsPosInfo goodsposinfo = new GoodsPosInfo();
				goodsposinfo.setImageUrl(info_item.getImageUrl());
				// An empty skuId is sent as "0"; a null skuId is not empty by this test and passes
				// through unchanged.
				goodsposinfo.setSkuId("".equals(info_item.getSkuId()) ? "0" : info_item.getSkuId());
				
				List<String> size_list = new ArrayList<String>();
				// Width goes at index 0 and height at index 1, e.g. a 640x480 bitmap gives
				// ["640","480"]; the decoder reads the same indexes.
				size_list.add("" + info_item.getBitmapWidth());
				size_list.add("" + info_item.getBitmapHeight());
				goodsposinfo.setSize(size_list);
				
				List<String> center_list = new ArrayList<String>();
				// Float centres become their Java string form, e.g. 12.5f gives "12.5", which
				// Float.valueOf parses back exactly.
				center_list.add(""+info_item.getCenterX());
				center_list.add(""+info_item.getCenterY());
				goodsposinfo.setCenter(center_list);
				
				List<String> transform_list = new ArrayList<String>();
				// The transform values are copied into a fresh list, so later changes to the
				// item's own list do not alter this entry.
				transform_list.addAll(info_item.getTransform());
				goodsposinfo.setTransform(transform_list);
				
				// add
				goodsPosInfo_list.add(goodsposinfo);
			}
			
			// 设置构图
			construction.setItems(goodsPosInfo_list);
			
			// A null serialization result yields an empty string instead of an encoded value.
			String result = GsonUtils.objectToJsonStringWithoutExpose(construction);
			if(result == null)
				return "";
			// Cuts the leading {"items": and the final }, e.g. {"items":[{…}]} becomes [{…}]; this
			// holds only while items is the first serialized key of Construction and the object
			// ends with its closing brace.
			result = result.substring("{\"items\":".length(),result.length()-1); // 去掉前后内容后，就是item list了
			// getBytes uses the platform default charset, and NO_WRAP keeps the Base64 text on one
			// line with no newlines.
			return Base64.encodeToString(result.getBytes(), Base64.NO_WRAP);
		}
		
		// 转换construction字符串为goodsMatchImageBeanList的json串
		public static String constructionStringToGoodsMatchesChildJson(String constructionString)
		{
			// An empty construction string gives an empty result without decoding.
			if(constructionString.equals("")) {return "";}
			
			// The decoded bytes are read back with the platform default charset, matching the
			// encoder's getBytes.
			String tmp = new String(Base64.decode(constructionString.getBytes(), Base64.NO_WRAP));
			
			// Accepts both the bare array written by the encoder and a full {"items":…} object.
			if(!tmp.startsWith("{\"items\":"))
				tmp = "{\"items\":"+tmp+"}";
			try
			{
				Construction construction = GsonUtils.jsonStringToObject(tmp, Construction.class);
				
				LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList = new LinkedList<GoodsMatchImageBean>();
				// numId is assigned from 1 upward in array order, e.g. three items get 1, 2, 3.
				int number = 0;
				for(GoodsPosInfo iter : construction.getItems())
				{
					// goodsmatch
					GoodsMatchImageBean goodsMatchImageBean = new GoodsMatchImageBean();
					
					// init
					goodsMatchImageBean.setNumId(++number);
					goodsMatchImageBean.setImageUrl(iter.getImageUrl());
					goodsMatchImageBean.setSkuId(iter.getSkuId());
					
					// width && height
					float width = Float.valueOf(iter.getSize().get(0));
					// Sizes are parsed as floats and truncated to int, so "640.7" becomes 640.
					float height = Float.valueOf(iter.getSize().get(1));
					goodsMatchImageBean.setBitmapWidth((int)width);
					goodsMatchImageBean.setBitmapHeight((int)height);
					
					// center
					goodsMatchImageBean.setCenterX(Float.valueOf(iter.getCenter().get(0)));
					goodsMatchImageBean.setCenterY(Float.valueOf(iter.getCenter().get(1)));
					
					// transform
					goodsMatchImageBean.setTransform(iter.getTransform());
					// add
					goodsMatchImageBeanList.add(goodsMatchImageBean);
				}
				
				// The list is wrapped as {"goodsMatchImageBeanList":[…]}.
				return "{\"goodsMatchImageBeanList\":"+GsonUtils.objectToJsonStringWithoutExpose(goodsMatchImageBeanList)+"}";
				
			} catch (Exception e) {
				// Any failure while parsing or rebuilding, such as a size or center list with
				// fewer than two entries or a non-numeric value, returns an empty string.
				e.printStackTrace();
				return "";
			}
		}
	}
	
	/**
	 * 构图中的商品位置信息
	 */
	public static class GoodsPosInfo
	{
		@Expose private String skuId = "";
		@Expose private String imageUrl = "";
		/**
		 * The decoder expects at least two entries here and in center.
		 */
		@Expose	private List<String> size = new ArrayList<String>(); // width,height
		@Expose	private List<String> center = new ArrayList<String>(); // centerX,centerY
		@Expose	private List<String> transform = new ArrayList<String>();
		
		public String getSkuId() {
			return skuId;
		}
		public void setSkuId(String skuId) {
			this.skuId = skuId;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public List<String> getSize() {
			return size;
		}
		public void setSize(List<String> size) {
			this.size = size;
		}
		public List<String> getCenter() {
			return center;
		}
		public void setCenter(List<String> center) {
			this.center = center;
		}
		public List<String> getTransform() {
			return transform;
		}
		public void setTransform(List<String> transform) {
			this.transform = transform;
		}
		@Override
		public String toString() {
			return "skuId:" + skuId + " imageUrl:" + imageUrl + " " + size.toString() + "  " + center.toString() + " " + transform.toString();
		}
	}
	
	/**
	 * 构图，由items中的一个个商品位置信息组成
	 */
	public static class Construction
	{
		/**
		 * The JSON key "items" is exactly the prefix the encoder strips and the decoder re-adds.
		 */
		@Expose	private List<GoodsPosInfo> items = new ArrayList<GoodsPosInfo>();
		
		public List<GoodsPosInfo> getItems() {
			return items;
		}
		public void setItems(List<GoodsPosInfo> items) {
			this.items = items;
		}
	}
	
	/* 上传精选需要的数据成员部分 */
	@Expose private String dapeiId  ="0";	 // 搭配ID
	private String darenId  ="0";	 // 达人ID
	/**
	 * Has no default and stays null until setCreateTime is called.
	 */
	private String create_time;		 
	@Expose private String title = "";		 // 精品汇名字
	@Expose private String desc = "";
	@Expose private String mainlogo = "";
	@Expose private List<String> logo = new ArrayList<String>();
	@Expose private List<Anchor> anchor = new ArrayList<Anchor>();
	@Expose private List<Spu> item = new ArrayList<Spu>();
	@Expose private List<Tag> tag = new ArrayList<Tag>();
	@Expose private String construction = ""; // 构图数据
	@Expose private String topicid = "0"; // 默认为0
	/**
	 * Read and written through setReleaseState and getReleaseState; the default is "1".
	 */
	@Expose private String property_mask1 = "1"; // 标记精品汇的发布状态
	
	public String getDapeiId() {
		return dapeiId;
	}
	public void setDapeiId(String dapeiId) {
		this.dapeiId = dapeiId;
	}
	public String getDarenId() {
		return darenId;
	}
	public void setDarenId(String darenId) {
		this.darenId = darenId;
	}
	public String getCreateTime() {
		return create_time;
	}
	public void setCreateTime(String create_time) {
		this.create_time = create_time;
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
	public String getMainlogo() {
		return mainlogo;
	}
	public void setMainlogo(String mainlogo) {
		this.mainlogo = mainlogo;
	}
	public List<String> getLogo() {
		return logo;
	}
	public void setLogo(List<String> logo) {
		this.logo = logo;
	}
	public List<Anchor> getAnchor() {
		return anchor;
	}
	public void setAnchor(List<Anchor> anchor) {
		this.anchor = anchor;
	}
	public List<Spu> getItem() {
		return item;
	}
	public void setItem(List<Spu> item) {
		this.item = item;
	}
	public List<Tag> getTag() {
		return tag;
	}
	public void setTag(List<Tag> tag) {
		this.tag = tag;
	}
	public String getConstruction() {
		return construction;
	}
	public void setConstruction(String construction) {
		this.construction = construction;
	}
	public String getTopicid() {
		return topicid;
	}
	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}
	
	public void setReleaseState(String state)
	{
		this.property_mask1 = state;
	}
	public String getReleaseState()
	{
		return this.property_mask1;
	}
	
	@Override
	public String toString() {
		// Prints only four fields; lists, construction and ids other than dapeiId are left out.
		return "dapeiId: " + dapeiId + " title: " + title + " desc: " + desc + " mainlogo: " + mainlogo;
	}
}
