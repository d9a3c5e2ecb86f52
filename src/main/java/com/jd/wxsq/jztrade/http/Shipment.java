/*
 * Holds one shipping option: its id, its type code and the SKU ids it supports.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

public class Shipment {
    public int id = 0;
    public int type = 0;
    public ArrayList<Long> supSkuids = new ArrayList<Long>();

}
