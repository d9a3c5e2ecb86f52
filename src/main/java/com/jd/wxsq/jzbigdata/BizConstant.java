/*
 * Integer codes for the big-data report: business IDs, the operation IDs used under them, and
 * result codes where 0 is success and 1 to 3 are failures, all packed by BizItem into one
 * pipe-separated record. Several operation names share a number, so a value alone does not tell
 * which constant produced it.
 */
package com.jd.wxsq.jzbigdata;

/**
 * 大数据上报常量
 */
public class BizConstant {
    /**
     * 智能框业务ID
     */
    public static final int BIZ_ID_SEARCH = 127;
    //智能框业务操作
    public static final int OPER_SMARTBOX = 1;
    /**
     * 收藏（商品或店铺）操作
     */
    public static final int OPER_COMMFAV = 1;
    public static final int OPER_SHOPFAV = 2;

    /**
     * 商品详情
     */
    public static final int BIZ_ID_PRO = 128;
    /**
     * OPER_SEARCH and OPER_GETVENINFO both equal 2, the same value as OPER_SHOPFAV.
     */
    public static final int OPER_SEARCH = 2;
    public static final int OPER_GETVENINFO = 2;

    /**
     * 查询收件人地址
     */
    public static final int OPER_GETRECVADDR = 1;
    /**
     * 获取优惠券列表
     */
    public static final int OPER_GETCOUPONLIST = 3;
    /**
     * OPER_ADDCART shares 3 with OPER_GETCOUPONLIST.
     */
    public static final int OPER_ADDCART = 3;
    public static final int OPER_GETGIFTCARD = 4;
    public static final int OPER_GETBEAN = 5;
    /**
     * 微信支付下单
     */
    public static final int OPER_WXPAY = 6;
    /**
     * 手机钱包支付下单
     */
    public static final int OPER_SQPAY = 7;
    /**
     * 设置配送方式和支付方式
     */
    public static final int OPER_SETPAYSHIP = 8;
    /**
     * 银联支付下单
     */
    public static final int OPER_UNIONPAY = 9;
    /**
     * 获取订单促销
     */
    public static final int OPER_OEDERPROMO = 10;
    /**
     * 订单确认页
     */
    public static final int OPER_ORDERVIEW = 11;

    /**
     * 获取优惠券列表(全球购)
     */
    public static final int OPER_GLOBAL_GETCOUPONLIST = 12;
    /**
     *购物车->订单确认
     */
    public static final int OPER_GLOBAL_ORDERVIEW= 13;
    /**
     * 全球购提交订单
     */
    public static final int OPER_GLOBAL_SETGBUYAUT= 14;
    public static final int OPER_SETBEAN =15;


    /**
     * 登录业务ID
     */
    public static final long BIZ_ID_LOGIN = 131L;


    /**
     * 订单业务ID
     */
    public static final int BIZ_ID_ORDER = 130;

    /**
     * 数据包 JSON解析出错 result返回结果存在错误
     */
    public static final int RESULT_JSON_FAIL = 1;
    /**
     * 操作结果返回成功
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * 数据包 返回 err_id 不为0
     */
    public static final int RESULT_ERRID = 3;
    /**
     * 网络连接错误
     */
    public static final int RESULT_NET_FAIL = 2;
}
