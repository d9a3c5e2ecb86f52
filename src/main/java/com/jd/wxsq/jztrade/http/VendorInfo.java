/*
 * Pairs a vendor id with its shop name, both empty strings by default.
 */
package com.jd.wxsq.jztrade.http;

public class VendorInfo {
	public String vid = "";
    public String shopname = "";

}
