/*
 * Holds an int selection and a string-to-string map, with no behaviour.
 */
package com.jd.wxsq.jztrade.http;

import java.util.Map;


public class NormalInvoiceContentVo {
    public int selectContent;

    public Map<String, String> supContent;
}
