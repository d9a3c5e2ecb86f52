/*
 * Describes an order-list call: Resp holds Deal entries, and each Deal has its own list of Item
 * lines and a total price.
 */
package com.jd.wxsq.jzcircle.http;

import java.util.ArrayList;

public class GetPurchaseOffGood {

    public static class Deal {
        public ArrayList<Item> trade_list = new ArrayList();
        /**
         * total_price is a long while each item_price is a String, so summing the items to compare
         * them with it needs parsing.
         */
        public long total_price = 0;
    }

    public static class Item {
        public String item_pic = "";
        public String item_price = "";
        public String item_skuid = "";
        public String item_title = "";
    }

    public static class Req {
        public String bid = "";
        /**
         * callback, callersource and order_type carry fixed non-empty defaults, while the paging
         * ints and isoldpin start at zero.
         */
        public String callback = "allPayA";
        public String callersource = "jzyc";
        public int isoldpin = 0;
        public int last_page = 0;
        public String order_type = "3";
        public int page_size = 0;
        public int start_page = 0;
        public String t = "";
    }

    public static class Resp {
        public ArrayList<Deal> deal_list = new ArrayList();
        public String err_msg = "";
        public String ret_code = "";
    }

    public static final String url = "http://wq.jd.com/bases/orderlist/deallist";
}
