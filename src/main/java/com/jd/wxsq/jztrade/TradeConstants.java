/*
 * Gathers the integer codes and endpoint strings that the trade screens share: platform scope,
 * order-confirmation entry modes, gift states, cross-store offer kinds, coupon kinds, card kinds,
 * and invoice types and titles, along with an image prefix and promotion and coupon URLs. The
 * fields are compile-time constants only, and the class holds no behaviour.
 */
package com.jd.wxsq.jztrade;

/**
 * 常量
 */
public class TradeConstants {

    public static final int PLATFORM_ALL = 0; // 全部
    public static final int PLATFORM_SPEC = 1; // 部分

    // 订单确认的入口
    public static final int START_MODE_FROM_SHOPPING_BAG = 0; // 购物车
    /**
     * Entry codes are 0, 1, 5 and 6, so they are not contiguous and can't be used as array
     * indexes.
     */
    public static final int START_MODE_BUY_SINGLE_PRODUCT = 1; // 单品购买
    public static final int ACTION_GLOBAL_SHOPPING_BAG = 5; // 全球购购物车
    public static final int ACTION_GLOBAL_SINGLE_PRODUCT = 6; // 全球购单品购买

    /**
     * Gift states start at 1, so 0 matches none of them.
     */
    public static final int STATE_GIFT_SELECTABLE = 1; // 可选
    public static final int STATE_GIFT_SELECTED = 2; // 已经被选中
    public static final int STATE_GIFT_UNUSABLE = 3; // 不可用

    /**
     * The offer kinds 1, 7 and 8 are not contiguous, so code should compare against these fields
     * rather than assume a range.
     */
    public static final int CROSS_VENDOR_DISCOUNT = 1; // 跨店铺优惠：满减
    public static final int CROSS_VENDOR_FREE = 7; // 跨店铺优惠：免邮
    public static final int CROSS_VENDOR_MANZHE = 8; // 跨店铺优惠：满折

    public static final int COUPON_JING = 0;
    public static final int COUPON_DONG = 1;
    public static final int COUPON_SHIPPING = 2;

    public static final int TYPE_NORMAL_CARD = 2; //普通卡
    public static final int TYPE_ELECTRIC_CARD = 3; //电子卡

    public static final int INVOICE_TYPE_NORMAL = 1; // 普通发票
    public static final int INVOICE_TYPE_VAT = 2; // 增值税发票
    public static final int INVOICE_TYPE_ELECTRONIC = 3; // 电子发票

    /**
     * Title codes start at 4, so neither equals any of the invoice type codes 1 to 3 above.
     */
    public static final int INVOICE_TITLE_PERSONAL = 4; // 个人抬头
    public static final int INVOICE_TITLE_COMPANY = 5; // 公司抬头

    public static final String PRE_IMG_URL = "http://img.shop.example/n1/"; // 图片前缀

    public static final String NORMAL_PROMOTION_SETTING = ""; // 普通订单促销设置
    public static final String NORMAL_PROMOTION_GET = "http://wq.shop.example/deal/morder/orderpromo"; // 普通订单促销获取
    public static final String GLOBAL_PROMOTION_SETTING = ""; // 全球购订单促销设置
    public static final String GLOBAL_PROMOTION_GET = "http://wq.shop.example/deal/globalpurchase/orderpromo"; // 全球购订单促销获取

    public static final String NORMAL_COUPON_SETTING = "http://wq.shop.example/deal/morder/setcouponlist"; // 普通订单优惠券设置
    public static final String GLOBAL_COUPON_SETTING = "http://wq.shop.example/deal/globalpurchase/setcouponlist"; // 全球购订单优惠券设置

}
