/*
 * Gathers fixed addresses for the app's web pages, plus a feedback submission endpoint. All are
 * public static final strings, so they are compile-time constants inlined wherever they are used.
 */
package com.jd.wxsq.app.common;

/**
 * APP常用的全局常量
 */
public class AppConstants {

    /**
     * The brand filter compares URLs against its own literal copies of this value and
     * URL_BI_BRAND, so editing either constant here does not change which pages that filter lets
     * through.
     */
    public static final String URL_BRAND = "http://wqs.jd.com/app/brand/style1/brand.shtml";
    public static final String URL_BRAND_MALE = "http://wqs.jd.com/app/brand/style1/male.shtml";
    public static final String URL_BRAND_FEMALE = "http://wqs.jd.com/app/brand/style1/female.shtml";
    public static final String URL_SPECIAL = "http://wqs.jd.com/app/brand/style4/special.shtml";
    public static final String URL_BI_BRAND = "http://wqs.jd.com/app/brand/style14/personal.shtml";
    public static final String URL_MATCH_FASHION = "http://wqs.jd.com/app/suit/style4/fashion.shtml";
    public static final String URL_MATCH_FOLLOW = "http://wqs.jd.com/app/suit/style4/follow.shtml";
    public static final String URL_FILTER_CATEGORY = "http://wqs.jd.com/app/search/style8/category.shtml";
    public static final String URL_MESSAGE = "http://wqs.jd.com/app/my/style2/message.shtml";
    public static final String URL_MINE = "http://wqs.jd.com/app/my/style7/my.shtml";

    /* 反馈H5提交接口 */
    public static final String URL_SUBMIT_ADVICE = "http://wq.jd.com/deal/feedback/submit";
}
