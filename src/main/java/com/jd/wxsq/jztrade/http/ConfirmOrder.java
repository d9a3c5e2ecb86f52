/*
 * Describes the order-submit call: Req gathers the SKU list, total, payment, shipping, remark and
 * token fields, all as strings, and Resp returns a status code, the created deal id, the
 * out-of-stock SKU ids and two values for prescription drugs. Two endpoint addresses share these
 * shapes, one of them for global purchase.
 */
package com.jd.wxsq.jztrade.http;

import java.util.ArrayList;

/**
 *  /msubmit/confirm/
 */
public class ConfirmOrder {

    public static final String url = "http://wqdeal2.jd.com/deal/msubmit/confirm";
    public static final String globalPurchaseUrl = "http://wqdeal2.jd.com/deal/globalpurchase/confirm";

    public static class Req {
        /**
         * 0极速达，1普通达
         */
        public String paytype = "";
        //支付渠道 2:直接支付，其它:在线网关
        public String paychannel = "";
        /**
         * 是否返回商品信息 缺省1=返回 0=不返回
         */
        public String reg = "1";
        public String seq = "";
        public String cid = "4";
        public String sid = "";
        public String unpl = "";
        public String type = "0";
        public String token2 = "";
        public String dpid = "";
        /**
         * id:count;id:count
         */
        public String skulist = "";
        /**
         * 提交的订单总金额，单位：分
         */
        public String totalprice = "";
        /**
         * 购买策略，该字段为 32 位长数字，由京东调试后提供，不同购买场景，标记可能不同
         */
        public String gpolicy = "";
        /**
         *  购买的有价值的SKU列表,单个sku[id:id],格式:[sku3;sku4;sku6]
         */
        public String valuableskus = "";
         /* *  配送和支付内容的修改标记
         * bit0~1
         * 0:促销标志，总价等会变化
         * 1:不能保存
         * 2:配送、支付发生变化，必须保存
         */
        public String action = "";
        public String promoid = "";
        /**
         * 0：不保存配送和支付
         * 1：保存配送支付
         */
        public String savepayship = "0";
        /**
         * 支持的配送方式
         * 逗号间隔的字符串，如：14,24,34
         * 30:便利店自提
         * 14：货到付款
         * 32：在线支付
         * 16：邮局汇款
         * 20: 公司转账
         * 17: 阳光付款
         * 34: 京东白条
         */
        public String ship = "";
        public String remark = "";
        public String pwd = "";
        /**
         *随机数请调用 wdk接口取得
         */
        public String t = "";
        /**
         * 是否需要填写身份证号
         */
        public String idRequired = "";
    }

    public static class Resp {
        /**
         * 0:成功
         * 32:支付方式不匹配
         * 28:订单已提交
         * 1,2:订单中商品库存不足
         * 3,4,5,6:不足批量
         */
        public int errId = 0;
        public String errMsg = "";
        public String dealId = "";
        /**
         * Starts as an empty list rather than null.
         */
        public ArrayList<Long> outOfStock = new ArrayList<Long>();
        /**
         * 处方药需要参数服务端 appid
         */
        public String appid = "";
        /**
         * 处方药需要参数用户 pin
         */
        public String pin = "";
    }
}
