/*
 * Models a shared outfit record, with Gson @Expose fields for its title, images, anchors, items,
 * tags and a layout string, plus converters between that layout string and lists of placed images.
 * Utils.goodsMatchesListToConstruction turns each GoodsMatchImageBean of a picked-images bean into
 * a GoodsPosInfo, serializes the Construction wrapper, cuts the JSON down to the bare items array
 * and Base64-encodes it. constructionStringToGoodsMatchesChildJson reverses this: it decodes,
 * restores the wrapper if it is missing, parses, and rebuilds numbered GoodsMatchImageBean entries
 * as JSON under "goodsMatchImageBeanList".
 */
package com.jd.wxsq.jzcollocation.bean;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.jd.wxsq.jzdal.GsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GoodsMShareHttpBaseBean {
	/**
	 * 商品搭配表 ID
	 */
	@Expose
	private String dapeiId = "0";
	private String darenId = "0";
	private String create_time;

	/**
	 * 搭配的标题
	 */
	@Expose
	private String title = "";
	/**
	 * 搭配的描述
	 */
	@Expose
	private String desc = "";
	/**
	 * 主图片
	 */
	@Expose
	private String mainlogo = "";
	/**
	 * 相关图片
	 */
	@Expose
	private List<String> logo = new ArrayList<String>();

	/**
	 * 锚点
	 */
	@Expose
	private List<Anchor> anchor = new ArrayList<Anchor>();

	/**
	 * 商品
	 */
	@Expose
	private List<Spu> item = new ArrayList<Spu>();

	/**
	 * 标签
	 */
	@Expose
	private List<Tag> tag = new ArrayList<Tag>();

	/**
	 * 默认构图信息：（该JSON去掉前9位（{"items":）和最后一位（}）字符（只留下items array）后经过Base64编码）
	 */
	@Expose
	private String construction = "";

	/**
	 * 关联的话题
	 */
	@Expose
	private String topicid = "0";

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

	@Override
	public String toString() {
		// Only the four scalar fields are printed; the lists, construction and topicid are left
		// out.
		return "dapeiId: " + dapeiId + " title: " + title + " desc: " + desc
				+ " mainlogo: " + mainlogo;
	}

	/**
	 * 搭配内包括 {关联品类信息 }
	 * 
	 */
	public class Anchor {
		/**
		 * 锚点X
		 */
		@Expose
		private int x = 0;
		/**
		 * 锚点Y
		 */
		@Expose
		private int y = 0;
		/**
		 * 分类的 id
		 */
		@Expose
		private String categoryId = "";
		/**
		 * 分类的 名字
		 */
		@Expose
		private String title = "";
		@Expose
		private String angle = "";
	}

	/**
	 * 搭配的商品
	 * 
	 */
	public static class Spu {
		/**
		 * spuId
		 */
		@Expose
		private String spuId = "";
		/**
		 * skuId
		 */
		@Expose
		private String skuId = "";
		/**
		 * 分类的 id
		 */
		@Expose
		private String categoryId = "";
		/**
		 * 对应的商品放置的位置 id --->鉴衣说自己的分类
		 */
		@Expose
		private String posId = "";

		/**
		 * Spu is a static nested class, so it can be built without an enclosing
		 * GoodsMShareHttpBaseBean; Anchor and Tag are inner classes and need one.
		 */
		public Spu(String spuId, String skuId, String categoryId, String posId) {
			super();
			this.spuId = spuId;
			this.skuId = skuId;
			this.categoryId = categoryId;
			this.posId = posId;
		}

	}

	/**
	 * Being non-static, each Tag instance holds a reference to its enclosing
	 * GoodsMShareHttpBaseBean.
	 */
	public class Tag {
		/**
		 * 分类的 id
		 */
		@Expose
		private String tagId = "";
		/**
		 * 分类的 对应的 鉴衣说tag分类
		 */
		@Expose
		private String categoryId = "";

	}

	/**
	 * One placed image in the layout; sizes, centres and transform values are all held as decimal
	 * strings, which the reverse converter parses back with Float.valueOf.
	 */
	public static class GoodsPosInfo {
		/**
		 * skuId
		 */
		@Expose
		private String skuId = "";
		/**
		 * 图片链接
		 */
		@Expose
		private String imageUrl = "";

		/**
		 * 大小 >>[width, height]
		 */
		@Expose
		private List<String> size = new ArrayList<String>();
		/**
		 * 中心点 >>[x, y]
		 */
		@Expose
		private List<String> center = new ArrayList<String>();
		/**
		 * @discussion Rotate是角度,Scale是比例
		 */
		@Expose
		private List<String> transform = new ArrayList<String>();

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
			return "skuId:" + skuId + " imageUrl:" + imageUrl + " "
					+ size.toString() + "  " + center.toString() + " "
					+ transform.toString();
		}
	}

	/**
	 * Serializes as {"items":[...]}, and both converters rely on that 9-character {"items":
	 * prefix.
	 */
	public static class Construction {
		@Expose
		private List<GoodsPosInfo> items = new ArrayList<GoodsPosInfo>();

		public List<GoodsPosInfo> getItems() {
			return items;
		}

		public void setItems(List<GoodsPosInfo> items) {
			this.items = items;
		}
	}

	public static class Utils {

		/**
		 * Returns an empty array encoded as Base64 when the picked list is empty, since the loop
		 * adds nothing and only the brackets remain after the cut.
		 */
		public static String goodsMatchesListToConstruction(
				GoodsImagesPickedBean mGoodsImagesPickedBean) {
			Construction mConstruction = new Construction();

			List<GoodsPosInfo> items = new ArrayList<GoodsPosInfo>();
			for (GoodsMatchImageBean mGoodsMatchImageBean : mGoodsImagesPickedBean
					.getGoodsMatchImageBeanList()) {
				GoodsPosInfo m = new GoodsPosInfo();
				m.setImageUrl(mGoodsMatchImageBean.getImageUrl());
				// An empty SKU id is stored as "0"; any other value, null included, is kept as it
				// is.
				m.setSkuId("".equals(mGoodsMatchImageBean.getSkuId()) ? "0"
						: mGoodsMatchImageBean.getSkuId());
				List<String> size = new ArrayList<String>();
				// Width then height, as integer strings; the reverse converter reads index 0 as
				// width and 1 as height.
				size.add(String.valueOf(mGoodsMatchImageBean.getBitmapWidth()));
				size.add(String
						.valueOf(mGoodsMatchImageBean.getBitmapHeight()));
				m.setSize(size);

				List<String> center = new ArrayList<String>();
				center.add(String.valueOf(mGoodsMatchImageBean.getCenterX()));
				center.add(String.valueOf(mGoodsMatchImageBean.getCenterY()));
				m.setCenter(center);

				List<String> transform = new ArrayList<String>();
				// A new list is filled, so the GoodsPosInfo does not share the bean's own
				// transform list object.
				transform.addAll(mGoodsMatchImageBean.getTransform());
				m.setTransform(transform);

				items.add(m);
			}
			mConstruction.setItems(items);
			String json = GsonUtils.objectToJsonStringWithoutExpose(mConstruction);
			// 去掉前9位 {"items": 和最后一位 }，只留下 items 数组
			json = json.substring(9, json.length() - 1);
			// NO_WRAP keeps the result on one line; getBytes uses the platform default charset, as
			// does the String built when decoding.
			return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
		}

		public static String constructionStringToGoodsMatchesChildJson(
				String construction) {
			if (construction.equals("")) {
				return "";
			}
			construction = new String(Base64.decode(construction.getBytes(),
					Base64.NO_WRAP));
			// Accepts both the bare array written above and a full {"items":...} object, so either
			// stored form parses.
			if (!construction.startsWith("{\"items\":")) {
				construction = "{\"items\":" + construction + "}";
			}
			try {
				Construction mConstruction = (Construction) GsonUtils.jsonStringToObject(
						construction, Construction.class);
				Float widthF;
				Float heightF;
				LinkedList<GoodsMatchImageBean> goodsMatchImageBeanList = new LinkedList<GoodsMatchImageBean>();
				GoodsMatchImageBean goodsMatchImageBean;
				// Pre-incremented, so entries are numbered from 1: three items get numIds 1, 2 and
				// 3.
				int numIdInt = 0;
				for (GoodsPosInfo mGoodsPosInfo : mConstruction.getItems()) {
					goodsMatchImageBean = new GoodsMatchImageBean();
					goodsMatchImageBean.setNumId(++numIdInt);
					goodsMatchImageBean.setImageUrl(mGoodsPosInfo
							.getImageUrl());
					goodsMatchImageBean.setSkuId(mGoodsPosInfo.getSkuId());
					// Sizes are parsed as floats and truncated toward zero, so "180.7" becomes
					// 180; a size or centre list shorter than two entries, or a non-numeric value,
					// throws and is caught below.
					widthF = Float.valueOf(mGoodsPosInfo.getSize().get(0));
					heightF = Float.valueOf(mGoodsPosInfo.getSize().get(1));
					goodsMatchImageBean.setBitmapWidth((int) (float) widthF);
					goodsMatchImageBean.setBitmapHeight((int) (float) heightF);
					goodsMatchImageBean.setCenterX(Float
							.valueOf(mGoodsPosInfo.getCenter().get(0)));
					goodsMatchImageBean.setCenterY(Float
							.valueOf(mGoodsPosInfo.getCenter().get(1)));
					// The parsed transform list is handed over directly, without a copy.
					goodsMatchImageBean.setTransform(mGoodsPosInfo
							.getTransform());
					goodsMatchImageBeanList.add(goodsMatchImageBean);
				}
				String result = "{\"goodsMatchImageBeanList\":"
						+ GsonUtils.objectToJsonStringWithoutExpose(goodsMatchImageBeanList)
						+ "}";
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	}

}
