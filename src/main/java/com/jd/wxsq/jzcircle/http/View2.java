/*
 * Defines the request and response shapes for an item-detail call at a fixed endpoint. Req carries
 * the SKU plus preset area, source, data-type and callback values. Resp nests item, price, advert,
 * stock and promotion blocks, each its own static class. Item and Stock nest further classes:
 * ColorSize, SpAttr, D and Ir.
 */
package com.jd.wxsq.jzcircle.http;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * Desc 获取商品型号、颜色等信息
 */
public final class View2 {

    public static final String url = "http://wq.jd.com/item/view2";

    /**
     * Every field starts with a default, so a request made with new Req() that only has sku set
     * still carries values for the other parameters.
     */
    public static class Req {
        public String sku = "";                             //sku
        public String areaid = "1_72_4139_0";               //地区ID
        public String u_source = "qq";                      //用户来源
        public double t = 0.0;                              //随机数
        public int datatype = 1;                            //数据组类型
        public String callback = "skuInfoCB";               //回调函数名
    }

    public static class Resp {
        public String errCode = "";                         //错误码
        public String retCode = "";                         //返回码
        public String msg = "";                             //信息
        public String huanUrl = "";
        public String redirectUrl = "";                     //重定向URL
        public String areaId = "";                          //areaId
        public int sence = 0;                               //sence
        public String skuName = "";                         //sku名称
        public String image = "";                           //图像
        /**
         * Nested objects and lists start as empty instances rather than null, so code reading a
         * fresh Resp can reach item, price, stock and promov2 without null checks.
         */
        public Item item = new Item();                      //商品信息
        public Price price = new Price();                   //价格信息
        /**
         * The field has the same name as its type; Java keeps the two apart, reading AdvertCount
         * as the type in the declaration and as the field after a dot.
         */
        public AdvertCount AdvertCount = new AdvertCount();
        public Stock stock = new Stock();                   //库存状态信息
        public ArrayList<Promov2> promov2 = new ArrayList<>();//活动
    }

    public static class Item {
        public ArrayList<String> Color = new ArrayList<>();//所以款式中所有颜色
        public ArrayList<String> Size = new ArrayList<>();//所以款式中所有尺码
        public Boolean isPop = false;
        public String venderID = "";                    //卖方的ID
        public String description = "";
        public ArrayList<String> image = new ArrayList<>();//商品对应的大图
        public String skuId = "";
        /**
         * Each entry ties one SkuId to a single Color and Size, so a color and size picked from
         * the lists above lead to the matching SKU by searching this list.
         */
        public ArrayList<ColorSize> ColorSize = new ArrayList<>();
        public String warestatus = "";
        public SpAttr spAttr = new SpAttr();            //特殊属性对象
        public ArrayList<String> category = new ArrayList<>();//类目
    }


    public static class ColorSize {
        public String SkuId = "";
        public String Color = "";
        public String Size = "";
    }

    /**
     * Every flag here is a String, not a boolean, so checks must compare text rather than read
     * true or false.
     */
    public static class SpAttr {
        public String YuShouNoWay = "";
        public String isLOC = "";
        public String LuxuryGoods = "";//奢侈品
        public String isCartshield = "";
        public String isSupermarket = "";
        public String is7ToReturn = "";//7天无理由退货
        public String isKO = "";
        public String YuShou = "";//预售
        public String isEbay = "";
        public String isXnzt = "";
        public String isOverseaPurchase = "";//海外购
        public String HYKHSP = "";
    }

    public static class Price {
        public String id = "";                          //商品ID
        public String p = "";                           //价格
        public String m = "";
        public String pcp = "";
    }

    public static class AdvertCount {
        public String id = "";                          //商品ID
        public String ad = "";
    }

    public static class Stock {
        public String rn = "";
        public String StockState = "";
        public String ArrivalDate = "";
        public D D = new D();
        public D self_D = new D();
        public ArrayList<Ir> ir = new ArrayList<>();
    }

    public static class D {
        public String id = "";
        public String vender = "";
        public String url = "";
        public String df = "";
    }

    public static class Ir {
        public String iconSrc = "";
        public String iconTip = "";
        public String helpLink = "";
    }

    public static class Promov2 {
        /**
         * Each promotion entry is a LinkedTreeMap of string keys to string values, so entries need
         * no fixed class and keep their keys in insertion order.
         */
        public ArrayList<LinkedTreeMap<String, String>> pis = new ArrayList<>();
        public String id = "";
    }

}
