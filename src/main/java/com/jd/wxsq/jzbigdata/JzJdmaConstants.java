package com.jd.wxsq.jzbigdata;

/**
 * jzjdma参数常量
 */
public class JzJdmaConstants {

    /**
     * 首页 tab
     */
    /**
     * 搭配
     */
    public static final String HOME_TAB_DP = "com.jd.wxsq.app.Fragment.MatchFashionFragment";
    /**
     * 逛衣
     */
    public static final String HOME_TAB_GW = "com.jd.wxsq.app.Fragment.ShoppingBagFragment";
    /**
     * 品牌
     */
    public static final String HONE_TAB_PP = "com.jd.wxsq.app.Fragment.BrandFragment";
    /**
     * 衣橱
     */
    public static final String HOME_TAB_YC = "com.jd.wxsq.jzcollocation.WardrobeFragment";
    /**
     * 我的
     */
    public static final String HOME_TAB_WO = "com.jd.wxsq.app.Fragment.MineFragment";

    /**
     * 行为信息 atitem   点击位
     */
    public static final String ITEM_ID = "cs04";

    /**
     * 微信 编号
     */
    public static final String SITE_ID = "cs04";
}
