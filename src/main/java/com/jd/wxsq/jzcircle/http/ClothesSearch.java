/*
 * Request and reply shapes for one clothing search call. Req carries the keyword, paging, sort and
 * filter switches. Resp mirrors the reply as a tree: Summary with its Page, Attrs facets,
 * QueryProcessor, Category lists, and Product and ObjHotTag lists. None of the classes has
 * behavior; they are public-field holders. Every field except those of ObjHotTag starts at an
 * empty string, zero, a new object or an empty list, so a freshly built tree has no nulls outside
 * ObjHotTag.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;
import java.util.List;

public final class ClothesSearch {
	/**
	 * Endpoint these Req and Resp shapes go with; each wrapper class shown here keeps its own url
	 * constant the same way.
	 */
	public static final String url = "http://api-search.jd.com/clothes/search/";

	/**
	 * Result counts for one search, plus the paging position in Page; field names keep their exact
	 * capitalization, so renaming one changes what a name-based mapper fills.
	 */
	public static class Summary {
		public String key = "";
		public int OriginalResultCount = 0;
		public int OrgSkuCount = 0;
		public int ResultCut = 0;
		public int ResultCount = 0;
		/**
		 * Created up front so Summary.Page is never null on a new Summary.
		 */
		public Page Page = new Page();
		public String HcCid1s = "";
		public String HcCid2s = "";
		public String HcCid3s = "";
	}

	public static class Page {
		public int PageCount = 0;
		public int PageIndex = 0;
		public int PageSize = 0;
	}

	/**
	 * Facets offered for narrowing a search: price is a list of ranges, brand, exp_color and
	 * exp_size are single objects, and common is a list of generic attribute values.
	 */
	public static class Attrs {
		public List<Price> price = new ArrayList<Price>();
		public Brand brand = new Brand();
		public ExpColor exp_color = new ExpColor();
		public ExpSize exp_size = new ExpSize();
		public List<Common> common = new ArrayList<Common>();
	}

	public static class Price {
		/**
		 * Bounds are strings, not numbers, so callers must parse them before comparing, and the
		 * default empty string will not parse.
		 */
		public String min = "";
		public String max = "";
	}

	public static class Brand {
		public String id = "";
		public String pinyin = "";
		public String value = "";
	}

	public static class ExpColor {
		public String sortorder = "";
		public String value = "";
	}

	public static class ExpSize {
		public String sortorder = "";
		public String value = "";
	}

	public static class Common {
		public String expandsortid = "";
		public String expandsortname = "";
		public int sortorder = 0;
		public String valueid = "";
		public String valuename = "";
	}

	/**
	 * One search hit; prices, counts and scores such as dredisprice, hprice, commentcount and
	 * averagescore are all strings defaulting to empty, so numeric use needs parsing with a guard
	 * for empty.
	 */
	public static class Product {
		public String catid = "";
		public String cid1 = "";
		public String cid2 = "";
		public String commentcount = "";
		public String averagescore = "";
		public String file_format = "";
		public String ico = "";
		public Content Content = new Content();
		public String publishtime = "";
		public String shop_id = "";
		public String wareType = "";
		public String wareid = "";
		public String dredisprice = "";
		public String hprice = "";
		public String productext = "";
		public String good = "";
		public String stock = "";
		public String MatchField = "";
		public String vender_id = "";
	}

	public static class Content {
		public String author = "";
		public String imageurl = "";
		public String warename = "";
	}

	/**
	 * Three category lists whose element classes Cid, Cid1 and Cid2 are separate types with the
	 * same five string fields, so a change to one shape must be repeated in the others.
	 */
	public static class Category {
		public List<Cid> catid = new ArrayList<Cid>();
		public List<Cid1> cid1 = new ArrayList<Cid1>();
		public List<Cid2> cid2 = new ArrayList<Cid2>();
	}

	public static class Cid {
		public String Classification = "";
		public String Count = "";
		public String Name = "";
		public String FClassification = "";
		public String Field = "";
	}

	public static class Cid1 {
		public String Classification = "";
		public String Count = "";
		public String Name = "";
		public String FClassification = "";
		public String Field = "";
	}

	public static class Cid2 {
		public String Classification = "";
		public String Count = "";
		public String Name = "";
		public String FClassification = "";
		public String Field = "";
	}

	public static class QueryProcessor {
		public String ExpandQuery = "";
		public String ExpandQueryStatus = "";
	}

	/**
	 * Unlike every other holder here, these fields have no defaults and start null.
	 */
	public static class ObjHotTag {
		public String tagname;
		public String taglog;
		public String tagtype;
		public String tagvalue;
	}

	public static class Resp {
		public Summary Summary = new Summary();
		public Attrs Attrs = new Attrs();
		public QueryProcessor QueryProcessor = new QueryProcessor();
		public Category Category = new Category();
		public List<Product> Product = new ArrayList<Product>();
		public List<ObjHotTag> ObjHotTag = new ArrayList<ObjHotTag>();
	}

	/**
	 * Defaults: callback is preset, the yes|no switches start at yes except qp_disable at no, and
	 * page and pagesize stay 0 until the caller sets them.
	 */
	public static class Req {
		public String key = "";// 查询关键字
		public String callback = "jdSearchResultCb";// 回调方法名称
		public int page = 0;// 页数
		public int pagesize = 0;// 每页数量
		public String ext_attr = "yes";// yes|no
		public String brand_col = "yes";// yes|no
		public String price_col = "yes";// yes|no
		public String color_col = "yes";// yes|no
		public String size_col = "yes";// yes|no
		public String ext_attr_sort = "yes";// 是否按ext_attr排序 yes|no
		public String merge_sku = "yes";// yes|no
		public String multi_suppliers = "yes";// 是否多供应商 yes|no
		public String qp_disable = "no";// yes|no
		public String multi_select = "yes";// yes|no
		public String area_ids = "";// 多个地区id以,分隔
		public String sort_type = "";// 排序 sort_price_asc从低到高|sort_price_desc从高到低|sort_pingjia_desc评价有高到低|sort_wq_desc销售量由高到低 默认 商品质量排序
		public String expression_key = "";// 自定义属性
		public String filt_type = "";// 属性过滤1:品牌 2:价格 3:颜色 4:尺寸 字符串
		/**
		 * An int flag, unlike the yes|no string switches above.
		 */
		public int enable_hottag = 1;
	}
}
