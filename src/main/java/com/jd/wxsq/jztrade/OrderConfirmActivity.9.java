package com.jd.wxsq.jztrade;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.AssistInfo;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.GetRecvAddrV3;
import com.jd.wxsq.jztrade.http.GiftCardItem;
import com.jd.wxsq.jztrade.http.GiftCardType;
import com.jd.wxsq.jztrade.http.Invoice;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.JdBean;
import com.jd.wxsq.jztrade.http.Order;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.OrderPrice;
import com.jd.wxsq.jztrade.http.OrderPromotion;
import com.jd.wxsq.jztrade.http.Payment;
import com.jd.wxsq.jztrade.http.SelectPromotionItem;
import com.jd.wxsq.jztrade.http.ShipEffect;
import com.jd.wxsq.jztrade.http.UserAsset;
import com.jd.wxsq.jztrade.http.Vendor;
import com.jd.wxsq.jztrade.http.VendorInfo;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Order confirmation screen. It loads the settlement data, then fans out lookups for shipment,
 * invoice, vendor names, coupons, gift cards and beans, and refreshes the list when those lookups
 * are done.
 */
public class OrderConfirmActivity extends JzBaseActivity {
    //成员变量定义
    private OrderInfo.Resp mRootRespObject; //根节点对象
    private Address mAddressObj; //结算信息之收货地址对象
    private OrderPrice mOrderPriceObj; //结算信息之价格计算对象
    private OrderPromotion mOrderPromoObj; //结算信息之促销信息对象
    private ArrayList<SelectPromotionItem> mSelectedPromoArray; //已选择的促销信息对象数组
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<>(); //结算信息之供应商对象数组
    private ArrayList<Payment> mPaymentObjArray = new ArrayList<>(); //结算信息之支付方式对象数组
    private Invoice mInvoiceObj = new Invoice(); //结算信息之发票信息对象
    private JD311Shipment m311ShipmentObj = new JD311Shipment(); //结算信息之配送信息对象
    private HashMap<String, String> mVendIdNameMap = new HashMap<>(); //供应商ID与名字映射集
    private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<>(); //用户可用优惠券对象数组
    private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<>(); //用户不可用优惠券对象数组
    private ArrayList<GiftCardType> mGiftCardTypeList = new ArrayList<>(); //用户可用礼品卡类型列表
    private JdBean mJdBeanObj = new JdBean(); //用户之京豆对象
    private RecyclerView mRecyclerView;
    private boolean mIsGlobalPurchase = false; //是否是全球购
    private boolean mCouponUsed = false; //优惠券是否已被选中
    private boolean mGiftCardUsed = false; //礼品卡是否已被选中
    private boolean mJdBeanUsed = false; //京豆是否已使用
    private int mUsedCouponCount = 0; //使用优惠券的数量
    private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<>(); //使用优惠券的类型集合
    private int mTotalCouponDiscount = 0; //使用优惠券的总价
    private int mSelectedGiftCardCount = 0; //使用礼品卡的数量
    private int mGiftCardDiscount = 0; //使用礼品卡的总价
    private int mTotalGiftCardCount = 0; //礼品卡的总数量
    private int mAvailableGiftCardCount = 0; //当前宝贝可使用的礼品卡数量
    private long mTotalJdBeanCount = 0; //京豆总数
    private long mUsedJdBeanCount = 0; //已使用京豆数量
    private long mUsableJdBeanCount = 0; //可用京豆数量
    /**
     * Lookups still pending. The list is refreshed only when this reaches zero or below.
     */
    private int mOutboundFetchCount = 0; //向外发出且尚未返回的请求数量
    private int mJdBeanRate = 0; //京豆与金额的比率
    private class OrderInfoListener extends HttpListener<OrderInfo.Req, OrderInfo.Resp> {
        @Override
        public void onSuccess(String url, OrderInfo.Req req, OrderInfo.Resp resp) {
            // A nonzero errId stops the flow here, and none of the lookups below are started.
            int errId = resp.errId;
            if (errId != 0) {
                dismissLoading();
                if (errId == 9001) {
                    showGlobalPurchaseTerms();
                } else if (errId == 13) { //尚未登录的错误码
                    goToLoginActivity();
                } else { //其它错误码
                    // Tells the cart to refresh before the message is shown. The dialog's OK
                    // button closes this screen.
                    if (errId == 8970) { //通知购物车刷新
                        EventBus.getDefault().post(new ShopcartChangeEvent());
                    }
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
                    dialog.setMessage("", resp.errMsg);
                    dialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else { //获取结算信息成功
                // The cart is told to refresh on every successful settlement response.
                EventBus.getDefault().post(new ShopcartChangeEvent());
                mRootRespObject = resp;
	            //展示信息之促销信息对象
	            if (mRootRespObject.orderPromotion != null) {
		            mOrderPromoObj = mRootRespObject.orderPromotion;
	            }
	            // If the new response has no promotion object, the previous one is kept and its
	            // selection is read again.
	            if (mOrderPromoObj != null) {
		            mSelectedPromoArray = mOrderPromoObj.selectPromotion;
	            }
            
                Order orderObj = mRootRespObject.order;
                //展示信息之结算地址对象
                if (orderObj.address != null) {
                    mAddressObj = orderObj.address;
                } else { //地址为空时请求默认收货地址
                    fetchReceiveAddressInfo();
                }
                
                //展示信息之价格计算对象
                if (orderObj.orderprice != null) {
                    mOrderPriceObj = orderObj.orderprice;
                }
                //展示信息之支付方式对象数组
                if (orderObj.payment != null) {
                    mPaymentObjArray = orderObj.payment;
                }
                //展示信息之供应商对象数组
                if (orderObj.venderCart != null) {
                    mVendorObjArray = orderObj.venderCart;
                }
                //展示信息之发票类型对象
                if (orderObj.invoice != null) {
                    mInvoiceObj = orderObj.invoice;
                }
	            // Set before any of the three lookups starts, so no listener can count down early.
	            // Each listener decrements it, and whichever finishes last refreshes the list
	            // once. Only one of the coupon or asset lookups runs, so the count stays at three.
	            // The address lookup at the call above is not counted.
	            mOutboundFetchCount = 3; //初始查配送、查发票、查优惠券三个信息
                fetchShipEffect();
	            fetchAssistInfo(0);
                if (mIsGlobalPurchase) { //判断是否为全球购，如果是全球购的话则要拿全球购的优惠券
                    // mRootRespObject was assigned above, so the argument passed here is false.
                    fetchCouponList(mRootRespObject == null);
                } else {
                    fetchUserAsset(mRootRespObject == null); //刷新京豆和优惠券信息
                }
            }
        }
        @Override
        public void onFailure(String url, OrderInfo.Req req, Exception e) {
            // Only the shipment lookup is sent on failure, and the pending count is not set on
            // this path.
            fetchShipEffect();
        }
    }

    private class AssistInfoListener extends HttpListener<AssistInfo.Req, AssistInfo.Resp> {
        @Override
        public void onFailure(String url, AssistInfo.Req req, Exception e) {
            JzToast.makeText(OrderConfirmActivity.this, "获取辅助信息失败", 2000).show();
            mOutboundFetchCount--;
            // A failed lookup still counts down, so the page is not left waiting for a response
            // that will never arrive.
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, AssistInfo.Req req, AssistInfo.Resp resp) {
            if (resp.errCode == 0) {
                //展示信息之供应商信息对象
                if (resp.venInfos != null) {
                    for (VendorInfo vi : resp.venInfos) {
                        String vid = vi.vid;
                        String vendorName = vi.shopname;
                        mVendIdNameMap.put(vid, vendorName);
                    }
                }
                //展示信息之发票信息对象
                if (resp.invoice != null) {
                    // The invoice from the order response may have replaced the default instance,
                    // so it is checked again before writing.
                    if (mInvoiceObj == null) mInvoiceObj = new Invoice();
                    mInvoiceObj.selectedType = resp.invoice.selectedType;
                    // Only types 1 and 2 copy extra fields. Any other type just records
                    // selectedType.
                    if (mInvoiceObj.selectedType == 1) { //普通发票
                        if (mInvoiceObj.normal == null) mInvoiceObj.normal = new Invoice.Normal();
                        mInvoiceObj.normal.selectedTitle = resp.invoice.selectedTitle;
                        // Appending "" stores the value as a String whatever type it has in the
                        // response.
                        mInvoiceObj.normal.selectContent = resp.invoice.selectContent + "";
                        mInvoiceObj.normal.selectContentName = resp.invoice.selectContentName;
                    } else if (mInvoiceObj.selectedType == 2) { //增值税发票
                        if (mInvoiceObj.vat == null) mInvoiceObj.vat = new Invoice.Vat();
                        mInvoiceObj.vat.selectContentName = resp.invoice.selectContentName;
                    }
                }
            }
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
    }
    //获取配送各种信息的监听回调类开始------------------------------------------------------------------------------------------
    private class ShipEffectListener extends HttpListener<ShipEffect.Req, ShipEffect.Resp> {
        @Override
        public void onFailure(String url, ShipEffect.Req req, Exception e) {
            JzToast.makeText(OrderConfirmActivity.this, "获取配送信息失败", 2000).show();
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, ShipEffect.Req req, ShipEffect.Resp resp) {
            if (resp.errId == 0) {
                // On a nonzero errId the previous shipment object is kept.
                m311ShipmentObj = resp.jd311shipment;
            }
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
    }
    //获取配送各种信息的监听回调类结束------------------------------------------------------------------------------------------
    //获取账户资产(京豆、优惠券、礼品卡等)的监听回调类开始--------------------------------------------------------------------------------------
    private class UserAssetListener extends HttpListener<UserAsset.Req, UserAsset.Resp> {
        @Override
        public void onFailure(String url, UserAsset.Req req, Exception e) {
            JzToast.makeText(OrderConfirmActivity.this, "获取用户虚拟资产失败", 2000).show();
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, UserAsset.Req req, UserAsset.Resp resp) {
            if (resp.errId == 0) {
                //展示信息之优惠券对象数组
                mUsableCouponObjArray = resp.coupon.couponList;
                mUnusableCouponObjArray = resp.coupon.cannotUseCouponList;
                // The count and total are rebuilt from the selected flags on every response, so a
                // refresh does not double them.
                mUsedCouponCount = 0;
                mTotalCouponDiscount = 0;
                if (resp.order != null && resp.order.orderprice != null) {
                    mOrderPriceObj = resp.order.orderprice;
                }
                boolean hasAnyCoupon = true; //是否有可用优惠券或不可用的优惠券
                // Coupons count as absent only when the usable list is non-null and both lists are
                // empty. In that case the selection scan is skipped and the flag is cleared.
                if (mUsableCouponObjArray != null && mUsableCouponObjArray.size() == 0 && mUnusableCouponObjArray.size() == 0) {
                    hasAnyCoupon = false;
                    mCouponUsed = false;
                }
                if (hasAnyCoupon) {
                    for (int i = 0, num = mUsableCouponObjArray.size(); i < num; i++) {
                        CouponItem couponObj = mUsableCouponObjArray.get(i);
                        if (couponObj.selected == 1) {
                            mUsedCouponCount++;
                            mUsedCouponTypeArray.add(couponObj.type);
                            mTotalCouponDiscount += couponObj.discount;
                        }
                    }
                    if (mUsedCouponCount > 0) mCouponUsed = true;
                    else mCouponUsed = false;
                }
                //展示信息之礼品卡对象数组
                mTotalGiftCardCount = 0;
                mAvailableGiftCardCount = 0;
                mSelectedGiftCardCount = 0;
                mGiftCardDiscount = 0;
                mGiftCardTypeList = resp.giftcardList;
                // The total counts every card. The available count, selected count and discount
                // come only from types with no excluded skus. For example, type A has 2 cards with
                // no exclusions, one selected with curUsed 500, and type B has 3 cards and 1
                // excluded sku. That gives total 5, available 2, selected 1 and discount 500.
                for (int i = 0, num = mGiftCardTypeList.size(); i < num; i++) {
                    GiftCardType giftCardType = mGiftCardTypeList.get(i);
                    ArrayList<GiftCardItem> giftCardsOfOneType = giftCardType.giftcard;
                    mTotalGiftCardCount += giftCardsOfOneType.size();
                    ArrayList<Long> cannotUseSkusArray = giftCardType.cannotUseSkus; //不可使用的skuid集合
                    int cannotUseItemCount = cannotUseSkusArray.size();
                    //只统计没有不可用skuid的礼品卡类型
                    if (cannotUseItemCount <= 0) {
                        for (int j = 0, jnum = giftCardsOfOneType.size(); j < jnum; j++) {
                            mAvailableGiftCardCount++;
                            GiftCardItem giftCardItem = giftCardsOfOneType.get(j);
                            if (giftCardItem.selected == 1) { //判断是否已选择了礼品卡
                                mSelectedGiftCardCount++;
                                mGiftCardDiscount += giftCardItem.curUsed;
                            }
                        }
                    }
                }
                // A selected card in a type with excluded skus is not counted above, so it leaves
                // this flag false.
                if (mTotalGiftCardCount == 0) { //礼品卡为空时默认设为未选中
                    mGiftCardUsed = false;
                } else {
                    if (mSelectedGiftCardCount > 0) {
                        mGiftCardUsed = true;
                    } else {
                        mGiftCardUsed = false;
                    }
                }
                
                //展示信息之京豆对象
                mJdBeanObj = resp.jdbean;
                // The used count alone decides whether beans are shown as applied.
                mTotalJdBeanCount = mJdBeanObj.total;
                mUsedJdBeanCount = mJdBeanObj.used;
                mUsableJdBeanCount = mJdBeanObj.usable;
                mJdBeanRate = mJdBeanObj.rate;
                if (mUsedJdBeanCount > 0) {
                    mJdBeanUsed = true;
                } else {
                    mJdBeanUsed = false;
                }
            }
            // Decrements even when errId is nonzero, so a rejected response still lets the page
            // refresh.
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
    }
    //获取账户资产(京豆、优惠券、礼品卡等)的监听回调类结束--------------------------------------------------------------------------------------
    
	//获取收货地址列表的监听回调类开始------------------------------------------------------------------------------------------
    private class GetRecvAddrV3Listener extends HttpListener<GetRecvAddrV3.Req, GetRecvAddrV3.Resp> {
        @Override
        public void onSuccess(String url, GetRecvAddrV3.Req req, GetRecvAddrV3.Resp resp) {
            if (resp.retCode == 0) {
                // The first entry marked as default wins, and the return skips the rest. If no
                // entry is marked default, the address stays unset and nothing is refreshed.
                for (GetRecvAddrV3.Info info : resp.list) {
                    if (info.default_address == 1) {
                        mAddressObj = new Address();
                        mAddressObj.aid = info.adid;
                        mAddressObj.name = info.name;
                        mAddressObj.mobile = info.mobile;
                        mAddressObj.full = info.addrfull;
                        mAddressObj.defaultAddr = info.default_address;
                        mAddressObj.idCard = info.idCard;
                        mAddressObj.provId = info.provinceId;
                        mAddressObj.upgrade = info.need_upgrade;
                        // Refreshes now only when every counted lookup has already finished.
                        // Otherwise the last counted listener refreshes and picks up this address
                        // then.
                        if (mOutboundFetchCount <= 0) notifyDataSetChanged();
                        return;
                    }
                }
            } else if (resp.retCode == 13) {
                goToLoginActivity();
            } else {
                JzToast.makeText(OrderConfirmActivity.this, resp.msg, 1000).show();
                // The delay gives the one second toast time to show before the screen closes.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        }
        @Override
        public void onFailure(String url, GetRecvAddrV3.Req req, Exception e) {
	        JzToast.makeText(OrderConfirmActivity.this, "获取收货地址信息失败, 请稍后再试", 1000).show();
            // Unlike the error branch above, this closes the screen at once without waiting for
            // the toast.
            finish();
        }
    }
    //获取收货地址列表的监听回调类结束------------------------------------------------------------------------------------------

    
}
