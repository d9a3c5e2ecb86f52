/*
 * Holds one payment option: its id, whether it is selected, and the SKU ids it supports.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

public class Payment {
    public int id = 0;

    public int selected = 0;

    public ArrayList<Long> supSkuids = new ArrayList<Long>();


}
