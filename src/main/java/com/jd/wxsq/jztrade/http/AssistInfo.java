/*
 * Describes the invoice-assist call with two endpoint addresses, one of them for global purchase,
 * that share the same Req and Resp shapes. Every Req field is a string, and action, reg and scene
 * are preset.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 * /deal/massit/assitinfo/
 */
public class AssistInfo {
    public static final String url = "http://wqdeal2.jd.com/deal/massit/assitinfo";
    public static final String globalPurchaseUrl = "http://wqdeal2.jd.com/deal/globalpurchase/assitinfo";

    public static class Req {
        public String action = "0";
        public String reg = "1";
        public String selectedType = "";
        public String hasBookSku = ""; // 0:无图书,1:有图书
        public String hasCommonSku = ""; // 0:无普通商品,1:有普通商品
        public String selectedTitle = "";
        public String selectContent = "";
        public String selectBookContent = "";
        public String vid = "";
        public String scene = "1";
        public String cmdyop = "";
    }

    public static class Resp {
        public int errCode = 0;
        public String errMsg = "";
        public InvoiceInfo invoice;
        /**
         * Starts null rather than empty, unlike most lists in these classes, so code that reads it
         * must handle null.
         */
        public ArrayList<VendorInfo> venInfos = null;
    }

    /**
     * Holds the current invoice choice: title, type and content as numeric codes, a display name
     * for the content, and an availability code.
     */
    public static class InvoiceInfo {
        public int selectContent;
        public String selectContentName = "";
        public int selectedTitle;
        public int selectedType;
        public int invoiceCanUse;
    }
}
