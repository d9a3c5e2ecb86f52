/*
 * Models an item-view call whose response pairs a list of Item entries with a separate list of
 * Price entries, and both carry a skuid string. Each Item nests a Content that holds color and
 * size lists, ColorSize combinations that each name a SkuId, image strings and an SpAttr of string
 * values.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public final class ItemView {
    public static class Price {
        public String m = "";
        public String p = "";
        public String pcp = "";
        public String skuid = "";
    }

    public static class Req {
        public String callback = "";
        /**
         * did defaults to 1 here, whereas GetDapeiView.Req starts it at 0.
         */
        public long did = 1;
        public String preview = "";
        public double t = 0.0d;
    }

    public static class Resp {
        /**
         * Nothing in these classes links an Item to its Price except that both carry a skuid
         * string.
         */
        public ArrayList<Item> item = new ArrayList();
        public ArrayList<Price> prices = new ArrayList();
        public int errCode = 0;
    }

    public static class ColorSize {
        public String Color = "";
        public String Size = "";
        public String SkuId = "";
    }

    public static class Content {
        public ArrayList<String> Color = new ArrayList();
        /**
         * Each ColorSize entry pairs a Color and a Size string with a SkuId, while the Color and
         * Size lists hold plain strings.
         */
        public ArrayList<ColorSize> ColorSize = new ArrayList();
        public ArrayList<String> Size = new ArrayList();
        public SpAttr spAttr = new SpAttr();
        /**
         * errCode here is a String, unlike the int errCode on Resp.
         */
        public String errCode = "";
        public ArrayList<String> image = new ArrayList();
        public String warestatus = "";
    }

    public static class D {
        public String df = "";
        public String id = "";
        public String url = "";
        public String vender = "";
    }

    public static class Ir {
        public String helpLink = "";
        public String iconSrc = "";
        public String iconTip = "";
    }

    public static class Item {
        public String skuid = "";
        public Content content = new Content();
        public String title = "";
    }

    /**
     * All twelve values are Strings that default to empty, so an unset one reads as an empty
     * string rather than false.
     */
    public static class SpAttr {
        public String HYKHSP = "";
        public String LuxuryGoods = "";
        public String YuShou = "";
        public String YuShouNoWay = "";
        public String is7ToReturn = "";
        public String isCartshield = "";
        public String isEbay = "";
        public String isKO = "";
        public String isLOC = "";
        public String isOverseaPurchase = "";
        public String isSupermarket = "";
        public String isXnzt = "";
    }

    public static final String url = "http://wq.jd.com/bases/dapei/itemview2";
}
