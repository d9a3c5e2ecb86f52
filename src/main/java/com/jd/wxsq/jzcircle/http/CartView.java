/*
 * Describes a cart view call: the request defaults its source to a fixed tag, and the response
 * nests each product's main SKU details inside a Data wrapper.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public class CartView {

    public static final String url = "http://wq.jd.com/deal/mergeorder/cartview";
    
    public static class Req {
        public String source = "JZYCMinicart";
        public String checkflag = "";
    }
    
    public static class Resp {
        public String errId = "";
        public String errMsg = "";
        /**
         * Starts as an empty list, so reading it on a fresh Resp yields zero items rather than
         * null.
         */
        public ArrayList<Data> products = new ArrayList<>();
    }
    
    public static class Data {
        public MainSku mainSku = new MainSku();
    }
    
    public static class MainSku {
        public String id = "";
        public String name = "";
        /**
         * The price is held as a string, not a number, so arithmetic needs an explicit parse
         * first.
         */
        public String promoPrice = "";
        public String image = "";
    }
    
}
