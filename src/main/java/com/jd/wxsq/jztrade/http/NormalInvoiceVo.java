/*
 * Holds an Integer list of titles, a nested content object and a selected title int.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;


public class NormalInvoiceVo {

    public ArrayList<Integer> invoiceTitle;

    public NormalInvoiceContentVo normalInvoiceContentVO;

    public int selectedInvoiceTitle;
}
