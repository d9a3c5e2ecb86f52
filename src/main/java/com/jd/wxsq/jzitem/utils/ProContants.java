/*
 * Holds shared constants for the item pages: request endpoint URLs, a static list of Activity
 * instances, and two category ID lists built by splitting comma-separated strings. Arrays.asList
 * returns fixed-size lists, so add or remove on the category lists throws
 * UnsupportedOperationException. The entries are strings, so lookups compare text exactly.
 */
package com.jd.wxsq.jzitem.utils;

import android.app.Activity;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProContants {

    /**
     * Static and shared by the whole process, so any Activity added here stays referenced until
     * some code removes it.
     */
    public static ArrayList<Activity> itemActivityList = new ArrayList<Activity>();

	public static final String priceUrl = "http://pe.shop-cdn.example/prices/mgets";
	public static final String stockUrl1 = "http://c.shop-cdn.example/stock";

	public static final String shopUrl = "http://wq.shop.example/mshop/GetShopDetail";
	public static final String obtainUrl = "http://wq.shop.example/activeapi/obtainshopfreecoupon";
	public static final String subHeadUrl = "http://ad.shop-cdn.example/ads/mgets";
    public static final String yfeiUrl = "http://yfei.shop.example/json/pop/fare.action";
	public static final String dapeiUrl = "http://wq.shop.example/bases/recommend/recommend?callback=asd&page=1&pagesize=10";

	
	/**
	 * 以逗号分隔的二级分类ID白名单
	 */
	public static List<String> whiteCate2 = Arrays.asList(("1342,1343,1345,1346,1381,1387,1388,"
			+ "1462,1463,1464,2575,2576,2577,2599,2615,2628,5026,6145,6146,"
			+ "6155,6160,6167,6172,6174," + "6182,6313,11730,11731,11842,12040,12041,"
			+ "12042,12059,12099,12102,12115,12154").split(",")); 
	
	/**
	 * 以逗号分隔的三级分类ID黑名单
	 */
	public static List<String> blackCate3 = Arrays.asList(("1432,1433,1434,1435,1436,1437,"
			+ "2561,5151, 5266," + "12079,12078," + "1442,1444,1443,4942,1446,1445").split(",")); 

    public ProContants() {
        Class<Hack> c = Hack.class;
    }
}
