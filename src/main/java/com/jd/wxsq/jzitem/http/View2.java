/*
 * Describes an item view lookup. Req names a SKU and carries defaults for area, source, data type
 * and callback. Resp holds status text and a nested tree: Item with colour and size lists,
 * ColorSize links and SpAttr flags; Price; AdvertCount; Stock with two D records and an Ir icon
 * list; and a list of Promov2 entries. Every constructor fills its nested objects and lists, so a
 * fresh Resp can be read at any depth without null checks.
 */
package com.jd.wxsq.jzitem.http;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

// view2
// http://wq.jd.com/item/view2
public final class View2 {

    public static final String url = "http://wq.jd.com/item/view2";

    public static class Req {
        public String sku;
        public String areaid;
        public String u_source;
        public double t;
        public int datatype;
        public String callback;

        public Req() {
            this.sku = "";
            // areaid has a fixed default, so a caller that sets only sku still sends an area
            // value.
            this.areaid = "1_72_4139_0";
            this.u_source = "qq";
            this.t = 0.0;
            this.datatype = 1;
            this.callback = "skuInfoCB";
        }
    }

    public static class Resp {
        /**
         * errCode and retCode are both strings here, while sence is the only int among the status
         * fields.
         */
        public String errCode;
        public String retCode;
        public String msg;
        public String huanUrl;
        public String redirectUrl;
        public String areaId;
        public int sence;
        public String skuName;
        public String image;
        public Item item;
        public Price price;
        /**
         * This field shares its name with its type. In expression context, Java resolves the
         * simple name AdvertCount to the field first, and in type context to the class.
         */
        public AdvertCount AdvertCount;
        public Stock stock;
        public ArrayList<Promov2> promov2;

        public Resp() {
            this.errCode = "";
            this.retCode = "";
            this.msg = "";
            this.huanUrl = "";
            this.redirectUrl = "";
            this.areaId = "";
            this.sence = 0;
            this.skuName = "";
            this.image = "";
            this.item = new Item();
            this.price = new Price();
            this.AdvertCount = new AdvertCount();
            this.stock = new Stock();
            this.promov2 = new ArrayList<Promov2>();
        }
    }

    public static class Item {
        public ArrayList<String> Color;
        public ArrayList<String> Size;
        /**
         * isPop is a boxed Boolean set to false, so unboxing a fresh Item does not throw. If null
         * is assigned later, unboxing would throw a NullPointerException.
         */
        public Boolean isPop;
        public String venderID;
        public String description;
        public ArrayList<String> image;
        public String skuId;
        /**
         * Each ColorSize entry carries its own SkuId with one Color and one Size, so finding the
         * SKU for a colour-and-size pair means scanning this list.
         */
        public ArrayList<ColorSize> ColorSize;
        public String warestatus;
        public double wTax;
        public SpAttr spAttr;
        public ArrayList<String> category;

        public Item() {
            this.Color = new ArrayList<String>();
            this.Size = new ArrayList<String>();
            this.isPop = false;
            this.venderID = "";
            this.description = "";
            this.image = new ArrayList<String>();
            this.skuId = "";
            this.ColorSize = new ArrayList<ColorSize>();
            this.warestatus = "";
            // wTax starts at -1.0 rather than 0, so a value of 0 that is set later stays
            // distinguishable from an unset one.
            this.wTax = -1.0d;
            this.spAttr = new SpAttr();
            this.category = new ArrayList<String>();
        }
    }

    public static class Promov2 {
        /**
         * Each pis element is a Gson LinkedTreeMap from string keys to string values, which keeps
         * insertion order. No typed class fixes which keys appear.
         */
        public ArrayList<LinkedTreeMap<String, String>> pis;
        public String id;
        public int jl;
        public String hit;
        public int pl;
        public int vl;

        public Promov2() {
            this.pis = new ArrayList<LinkedTreeMap<String, String>>();
            this.id = "";
            // jl starts at -1 and hit at the text 0, unlike the zero or empty defaults used
            // elsewhere.
            this.jl = -1;
            this.hit = "0";
            this.pl = 0;
            this.vl = 0;
        }
    }

    public static class SpAttr {
        public String isCanUseDQ;
        public String isCanUseJQ;
        public String YuShouNoWay;
        public String isLOC;
        public String LuxuryGoods;
        public String isCartshield;
        public String isSupermarket;
        public String is7ToReturn;
        public String isKO;
        public String YuShou;
        public String isEbay;
        public String isXnzt;
        public String isOverseaPurchase;
        public String HYKHSP;

        public SpAttr() {
            // Only isCanUseDQ and isCanUseJQ default to "1". Every other flag starts empty, so an
            // unset flag reads as empty, not as 1.
            this.isCanUseDQ = "1";
            this.isCanUseJQ = "1";
            this.YuShouNoWay = "";
            this.isLOC = "";
            this.LuxuryGoods = "";
            this.isCartshield = "";
            this.isSupermarket = "";
            this.is7ToReturn = "";
            this.isKO = "";
            this.YuShou = "";
            this.isEbay = "";
            this.isXnzt = "";
            this.isOverseaPurchase = "";
            this.HYKHSP = "";
        }
    }

    public static class ColorSize {
        public String SkuId;
        public String Color;
        public String Size;

        public ColorSize() {
            this.SkuId = "";
            this.Color = "";
            this.Size = "";
        }
    }

    public static class Price {
        public String id;
        /**
         * p, m and pcp are text, so any price arithmetic needs parsing first.
         */
        public String p;
        public String m;
        public String pcp;

        public Price() {
            this.id = "";
            this.p = "";
            this.m = "";
            this.pcp = "";
        }
    }

    public static class AdvertCount {
        public String id;
        public String ad;

        public AdvertCount() {
            this.id = "";
            this.ad = "";
        }
    }

    public static class Stock {
        public String rn;
        public String StockState;
        public String ArrivalDate;
        /**
         * D and self_D are separate D instances, so writing into one does not change the other.
         * The field D also shares its name with its type.
         */
        public D D;
        public D self_D;
        public ArrayList<Ir> ir;

        public Stock() {
            this.rn = "";
            this.StockState = "";
            this.ArrivalDate = "";
            this.D = new D();
            this.self_D = new D();
            this.ir = new ArrayList<Ir>();
        }
    }

    public static class D {
        public String id;
        public String vender;
        public String url;
        public String df;

        public D() {
            this.id = "";
            this.vender = "";
            this.url = "";
            this.df = "";
        }
    }

    public static class Ir {
        public String iconSrc;
        public String iconTip;
        public String helpLink;

        public Ir() {
            this.iconSrc = "";
            this.iconTip = "";
            this.helpLink = "";
        }
    }

}
