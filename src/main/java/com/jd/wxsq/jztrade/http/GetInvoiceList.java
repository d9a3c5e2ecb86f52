/*
 * Describes the invoice list call: Req sends an action and a long t. Resp carries the saved
 * invoice titles as InvoiceActivity.UsualInvoice entries, the selected title id and invoice type,
 * the supported types, and the consignee, normal-invoice and VAT details.
 */
package com.jd.wxsq.jztrade.http;

import com.jd.wxsq.jztrade.activity.InvoiceActivity;
import com.jd.wxsq.jztrade.bean.Consignee;
import com.jd.wxsq.jztrade.bean.Vat;

import java.util.ArrayList;

public class GetInvoiceList {
    //普通发票地址
    public static final String url = "http://wqdeal2.jd.com/deal/minvoice/getinvoicelist";

    public static class Req {
        public int action;
        public long t;
    }

    public static class Resp {
        public int errCode;
        public String errMsg = "";
        public int selectedUsualInvoiceId;
        public int selectedInvoiceType;
        public ArrayList<InvoiceActivity.UsualInvoice> usualInvoiceList;
        public ArrayList<Integer> supportInvoiceType;
        public Consignee consignee;
        public NormalInvoiceVo normalInvoiceVO;
        public Vat vat;
    }
}
