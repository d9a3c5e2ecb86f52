package com.jd.wxsq.jzsearch.http;

import java.util.ArrayList;
import java.util.List;

/**
 * url=http://api-search.jd.com/clothes/search/ 接口:联想查询服务
 */
public final class ClothesSearch {
    public final static String url = "http://api-search.jd.com/clothes/search/";

    /**
     * Option switches are the strings yes or no, not booleans, so any other spelling is sent as it
     * stands.
     */
    public static class Req {
        /**
         * Nothing here enforces the 20-character limit on key.
         */
        public String key = "";// 用户键入的内容，不超过20个字
        public String callback = "jdSearchResultCb";//回调函数
        /**
         * page defaults to 0 although numbering starts at 1, so page and pagesize must be set
         * before each request.
         */
        public int page = 0;//返回第几页的商品 i.e.：1，2，3....
        public int pagesize = 0;//单页返回商品数目
        public String ext_attr = "yes";
        public String brand_col = "yes";//是否支持品牌返回 no yes
        public String price_col = "yes";//是否支持价格区间返回 no yes
        public String color_col = "yes";//是否支持颜色返回 no yes
        public String size_col = "yes";//是否支持尺码返回 no yes
        public String ext_attr_sort = "yes";
        public String merge_sku = "yes";//是否支持相似机型合并 no yes
        public String multi_suppliers = "yes";
        public String qp_disable = "no";//是否支持分词qp服务 不传或传no：分词qp服务true 传yes：分词qp服务false
        public String multi_select = "yes";
        public String area_ids = "";
        public String sort_type = "";//排序标识 0：保留 1：销量 2：评论数 3：价格升序 4：价格降序 5：上架时间 7：热度
        public String expression_key = "";//筛选标识各筛选组合以;分隔
        public String filt_type = "";//品牌过滤 brand,1315,俞兆林;brand,社服老北京布鞋,回力,six six six
        public int enable_hottag = 1;
    }

    /**
     * Every field starts as an empty object or list, so a newly built Resp can be walked without
     * null checks.
     */
    public static class Resp {
        public Summary Summary = new Summary();
        public Attrs Attrs = new Attrs();
        public QueryProcessor QueryProcessor = new QueryProcessor();
        public Category Category = new Category();
        public List<Product> Product = new ArrayList<Product>();
        public List<ObjHotTag> ObjHotTag = new ArrayList<ObjHotTag>();
    }

    public static class ObjHotTag {
        public String tagname;//标签名称，以;分隔，提示title显示用
        public String tagvalue;//标签值，展示用
        public String tagtype;//标签类型
        public String taglog;//标签说明
    }

    public static class Summary {
        public String key = "";//查词返回的关键词
        /**
         * Of these counts, only ResultCount reflects similar-model merging. The others describe
         * earlier stages.
         */
        public int OriginalResultCount = 0;//原始召回商品数
        public int OrgSkuCount = 0;//取得结果中SKU数目
        public int ResultCut = 0;//进行相似机型合并前的商品数目
        public int ResultCount = 0;//进行相似机型合并后的商品数目，该项目传递给前端
        public Page Page = new Page();
        public String HcCid1s = "";//服务端返回字段HcCid1s
        public String HcCid2s = "";//服务端返回字段HcCid2s
        public String HcCid3s = "";//服务端返回字段HcCid3s
    }

    public static class Page {
        public int PageCount = 0;//分页数，总页数
        public int PageIndex = 0;//当前请求的页数
        public int PageSize = 0;//每页商品数目
    }

    public static class Attrs {
        public List<Price> price = new ArrayList<Price>();//价格区间属性列表,可能含有多个区间。
        public Brand brand = new Brand();//品牌
        public ExpColor exp_color = new ExpColor();//颜色
        public ExpSize exp_size = new ExpSize();//尺码
        public List<Common> common = new ArrayList<Common>();//扩展属性列表，可能含有多个扩展属性#扩展属性值列表，可能含有多个扩展属性#扩展属性值。
    }

    public static class Price {
        public String min = "";//价格区间最小值
        public String max = "";//价格区间最大值
    }

    public static class Brand {
        public String id = "";//品牌对应的ID
        public String pinyin = "";//品牌拼音
        public String value = "";//品牌名称
    }

    public static class ExpColor {
        /**
         * sortorder is a string here but an int in Common, so ordering colors or sizes needs
         * parsing first. Numbering starts at 1.
         */
        public String sortorder = "";//颜色属性排序，从1开始
        public String value = "";//颜色属性值
    }

    public static class ExpSize {
        public String sortorder = "";//尺码属性排序，从1开始
        public String value = "";//尺码属性值
    }

    public static class Common {
        public String expandsortid = "";//扩展属性ID
        public String expandsortname = "";//扩展属性名称
        public int sortorder = 0;//扩展属性排序，从1开始
        public String valueid = "";//扩展属性值ID
        public String valuename = "";//扩展属性值
    }

    public static class QueryProcessor {
        public String ExpandQuery = "";//扩展查询词（对于异常查询，会返回纠错后的结果）
        public String ExpandQueryStatus = "";//扩展查询词状态：status：0，扩展词查询，status：1，纠错或者无结果类查询，status：2，不查词
    }

    /**
     * catid holds the third-level categories despite its name. cid1 and cid2 hold the first and
     * second levels.
     */
    public static class Category {
        public List<Cid> catid = new ArrayList<Cid>();//三级分类
        public List<Cid1> cid1 = new ArrayList<Cid1>();//一级分类
        public List<Cid2> cid2 = new ArrayList<Cid2>();//二级分类
    }

    /**
     * Cid, Cid1 and Cid2 have identical fields, so a change to one must be repeated in the other
     * two to keep all levels alike.
     */
    public static class Cid {
        public String Classification = "";//类别
        /**
         * Count is a string and must be parsed before summing or sorting by number.
         */
        public String Count = "";//包含在该类目下的商品数目
        public String Name = "";//类别名称
        public String FClassification = "";//当前类别父类别
        public String Field = "";//服务端返回字段Field
    }

    public static class Cid1 {
        public String Classification = "";//类别
        public String Count = "";//包含在该类目下的商品数目
        public String Name = "";//类别名称
        public String FClassification = "";//当前类别父类别
        public String Field = "";//服务端返回字段Field
    }

    public static class Cid2 {
        public String Classification = "";//类别
        public String Count = "";//包含在该类目下的商品数目
        public String Name = "";//类别名称
        public String FClassification = "";//当前类别父类别
        public String Field = "";//服务端返回字段Field
    }

    /**
     * Prices, scores, counts and stock all arrive as strings and must be parsed before comparing.
     * As text, "9.9" sorts after "10.0".
     */
    public static class Product {
        public Content Content = new Content();
        public String averagescore = "";//商品的好评等级 1-4分
        public String catid = "";//商品的三级分类ID；
        public String cid1 = "";//商品的一级分类ID；
        public String cid2 = "";//商品的二级分类ID；
        public String commentcount = "";//商品的评论总数
        public String file_format = "";//商品的文件来源，如pdf,txt,html,doc等，只对报告、文章等文件起作用
        public String ico = "";//促销，赠品，公开版赠品，延保，返京东劵，运费等标识
        public String publishtime = "";//上架时间
        public String shop_id = "";//商品对应的店铺id
        public String wareType = "";//商品分类
        public String wareid = "";//商品的sku编号
        public String dredisprice = "";//商品的前台现价，即扣除折扣后的商品售价
        public String hprice = "";//此商品的参考原价，包括商品在售期间进行打折的原价
        public String productext = "";//商品扩展属性
        public String good = "";//好评
        /**
         * The empty default matches neither -1 nor 1, so it means neither in stock nor out of
         * stock.
         */
        public String stock = "";//商品是否有货，-1：无货，1：有货
        public String MatchField = "";//服务端返回字段MatchField，客户端保留该字段
        public String vender_id = "";//商家id
    }

    public static class Content {
        public String author = "";//商品图书类目的作者信息，其他商品的品牌信息
        public String imageurl = "";//商品信息中包含的商品图片地址。
        public String warename = "";//商品对应的名称
    }

}
