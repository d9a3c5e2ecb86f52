package com.jd.wxsq.jztrade;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.AssistInfo;
import com.jd.wxsq.jztrade.http.ConfirmOrder;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.GetCouponList;
import com.jd.wxsq.jztrade.http.GetRecvAddrV3;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OrderConfirmActivity extends JzBaseActivity {

    private static final int NO_STOCK_SINGLE_PRODUCT = 1;
    private static final int NO_STOCK_PRODUCT_GIFT = 2;
    private static final int NO_STOCK_SUIT = 4;
    private static final int NO_STOCK_SUIT_SINGLE_PRODUCT = 5;
    private static final int NO_STOCK_SUIT_PRODUCT_GIFT = 6;
    private static final int NO_STOCK_MFSUIT_PRODUCT_GIFT = 10;
    private static final int NO_STOCK_MFSUIT_SINGLE_PRODUCT = 11;

    private static final int NO_STOCK_MZSUIT_PRODUCT_GIFT = 14;
    private static final int NO_STOCK_MZSUIT_SINGLE_PRODUCT = 13;

    private static final int NO_STOCK_GIFT_FOR_MZSUIT = 16;

    private static final int PAYMENT_PAY_UPON_ARRIVAL = 1;
    private static final int PAYMENT_ONLINE_PAY = 4;

    private static final int REQUEST_CODE_SELECT_ADDRESS = 0;
    private static final int REQUEST_CODE_SELECT_SHIPPING_TIME = 1;
    private static final int REQUEST_CODE_SELECT_PROMOTION = 2;
    private static final int REQUEST_CODE_SELECT_INVOICE_DETAIL = 3;
    private static final int REQUEST_CODE_SELECT_COUPON = 4;
    private static final int REQUEST_CODE_SELECT_GIFT_CARD = 5;
    private static final int REQUEST_CODE_UPGRADE_ADDRESS = 6;
    private static final int INVOICE_TYPE_NORMAL = 1;
    private static final int INVOICE_TYPE_VAT = 2;
    private static final int INVOICE_TYPE_ELECTRONIC = 3;
    private static final int INVOICE_TITLE_INDIVIDUAL = 4;
    private static final int INVOICE_TITLE_COMPANY = 5;
    private static final int SHIPMENT_JD = 65;
    private static final int SHIPMENT_JD_3RD = 66;
    private static final int SHIPMENT_SOP_3RD = 67;
    public static final int COUPON_JING = 0;
    public static final int COUPON_DONG = 1;
    public static final int COUPON_SHIPPING = 2;
    private static final int SHIPMENT_SELF_TAKE = 64;
    private static final int START_MODE_FROM_SHOPPING_BAG = 0;
    private static final int START_MODE_INSTANT_BUY = 1;

    private RecyclerView mRecyclerView;
    private VendorAndProductAdapter mVendorAndProductAdapter;

    private OrderInfo.Resp mRootRespObject;
    private boolean mSupportPayUponArrival;
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<Vendor>();
    private ArrayList<Payment> mPaymentObjArray = new ArrayList<Payment>();
    private Invoice mInvoiceObj = new Invoice();
    private Address mAddressObj;
    private OrderPrice mOrderPriceObj;
    private OrderPromotion mOrderPromoObj;
    private JD311Shipment m311ShipmentObj = new JD311Shipment();
    private ArrayList<SelectPromotionItem> mSelectedPromoArray;
    private HashMap<String, String> mVendIdNameMap = new HashMap<String, String>();
    private int mStartMode = START_MODE_FROM_SHOPPING_BAG;
    private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<CouponItem>();
    private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<CouponItem>();
    private ArrayList<GiftCardType> mGiftCardTypeList = new ArrayList<GiftCardType>();
    private JdBean mJdBeanObj = new JdBean();

    private ListPopupWindow mListPopupWindow;
    private String mCommList = "", mDealId;
    private int mQuantity = 0, mJdBeanRate;
    private boolean mIsGlobalPurchase = false, mCouponUsed = false, mGiftCardUsed = false, mJdBeanUsed = false;
    private int mUsedCouponCount = 0;
    private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<Integer>();
    private int mTotalCouponDiscount = 0, mSelectedGiftCardCount = 0, mGiftCardDiscount = 0, mTotalGiftCardCount = 0, mAvailableGiftCardCount = 0;
    private long mAddressId = 0;
    private EditText mMessageEditText, mPasswordEditText;
    private TextView mUsedJdBeanTv, mJdBeanDiscountPriceTv;
    private String mCitizenIdErrMsg = "";

    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<Integer>();
    private ArrayList<Integer> mProductQuantityForEachVendor = new ArrayList<Integer>();
    private ArrayList<HashSet<Integer>> mShipmentForEachVendor = new ArrayList<HashSet<Integer>>();
    private ArrayList<Integer> mVendorNamePositionForEachVendor = new ArrayList<Integer>();
    private int mTotalCashBackDiscount = 0;
    private boolean mGiftAvailableForOrder = false;
    private int mSelectedGiftCountForOrder = 0;
    private int mTotalProductDisplayCount = 0;

    private ArrayList<Integer> mViewTypeForEachItem = new ArrayList<Integer>();
    private long mTotalJdBeanCount = 0, mUsedJdBeanCount = 0, mUsableJdBeanCount = 0;

    private int mOutboundFetchCount = 0;
    private boolean mVendorShouldHideShippingFee = false;
    private String mDpid = "";
    private int mRepeatOrder = 0;

    private Boolean mIsInstallQQ = false, mIsInstallWX = false, mHasLaunchedWxOrQQPay = false;

    public OrderConfirmActivity() {
        Class<Hack> c = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        ((TextView) findViewById(R.id.activity_title)).setText("\u786e\u8ba4\u8ba2\u5355");
        findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onClick(View v) {
                OrderConfirmActivity.this.finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        mCommList = JzIntent.getStringExtra(intent, "commlist", "");
        mIsGlobalPurchase = JzIntent.getBooleanExtra(intent, "global", false);
        mDpid = JzIntent.getStringExtra(intent, "dpid");
        mRepeatOrder = JzIntent.getIntExtra(intent, "repeat", 0);
        if (mCommList != null && !mCommList.equals("")) {
            mQuantity = ConvertUtil.toInt(mCommList.split(",")[2]);
        }
        if (mCommList != null && !mCommList.equals("")) {
            mStartMode = START_MODE_INSTANT_BUY;
        } else {
            mStartMode = START_MODE_FROM_SHOPPING_BAG;
        }
        fetchOrderInfo(0, 0, 1);
        // Detect whether WeChat and QQ are installed
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mm", 64);
            if (info != null) {
                mIsInstallWX = true;
            }
        } catch (Exception e) {
        }
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", 64);
            if (info != null) {
                mIsInstallQQ = true;
            }
        } catch (Exception e) {
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from a WeChat/QQ payment: open the order detail page
        if (mHasLaunchedWxOrQQPay) {
            try {
                String url = "http://m.shop.example/order/n_detail_jzycapp.shtml?deal_id=" + mDealId
                        + "&bid=&backurl=&new=1&jddeal=1";
                Intent i = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("from", "app");
                jsonObject.put("ref", url);
                i.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                finish();
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void fetchOrderInfo(int payType, int useAddr, int clearBeanCard) {
        try {
            UserDao.getLoginUser();
        } catch (Exception e) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        clearDataBeforeFetchOrderInfo();
        showLoading();
        OrderInfo.Req req = new OrderInfo.Req();
        initOrderInfoReq(payType, useAddr, clearBeanCard, req);
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/orderinfo"
                : "http://deal.shop.example/deal/minfo/orderinfo", req, "", new OrderInfoListener(null));
    }

    private void initOrderInfoReq(int payType, int useAddr, int clearBeanCard, OrderInfo.Req req) {
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = mIsGlobalPurchase ? "6" : "1";
            req.commlist = mCommList;
            req.cmdyop = clearBeanCard == 1 ? "0" : "2";
        } else {
            req.action = mIsGlobalPurchase ? "5" : "0";
        }
        if (mDpid != null && !mDpid.equals("")) {
            req.dpid = mDpid;
        }
        req.type = "0";
        req.useaddr = "" + useAddr;
        req.paytype = "" + payType;
        req.reg = "1";
        req.clearbeancard = clearBeanCard;
        if (mAddressId != 0) {
            req.addressid = "" + mAddressId;
            req.addrType = "1";
        }
    }

    private void refreshOrderInfo(int payType, int useAddr, int clearBeanCard) {
        try {
            UserDao.getLoginUser();
        } catch (Exception e) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        clearDataBeforeFetchOrderInfo();
        showLoading();
        OrderInfo.Req req = new OrderInfo.Req();
        initOrderInfoReq(payType, useAddr, clearBeanCard, req);
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/venderinfo"
                : "http://deal.shop.example/deal/minfo/venderinfo", req, "", new OrderInfoListener(null));
    }

    private void fetchReceiveAddressInfo() {
        showLoading();
        GetRecvAddrV3.Req req = new GetRecvAddrV3.Req();
        HttpJson.get(this, "http://deal.shop.example/deal/recvaddr/getrecvaddrV3", req, "",
                new GetRecvAddrV3Listener(null));
    }

    private void fetchShipEffect() {
        ShipEffect.Req req = new ShipEffect.Req();
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = mIsGlobalPurchase ? "6" : "1";
        } else {
            req.action = mIsGlobalPurchase ? "5" : "0";
        }
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/shipeffect"
                : "http://deal.shop.example/deal/mship/shipeffect", req, "", new ShipEffectListener(null));
    }

    private void fetchAssistInfo(int cmdyOp) {
        AssistInfo.Req req = new AssistInfo.Req();
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = mIsGlobalPurchase ? "6" : "1";
        } else {
            req.action = mIsGlobalPurchase ? "5" : "0";
        }
        req.cmdyop = "" + cmdyOp;
        if (mInvoiceObj != null) {
            req.selectedType = "" + mInvoiceObj.selectedType;
            req.hasBookSku = mInvoiceObj.hasBookSku;
            req.hasCommonSku = mInvoiceObj.hasCommonSku;
            if (mInvoiceObj.normal != null) {
                req.selectedTitle = "" + mInvoiceObj.normal.selectedTitle;
                req.selectContent = "" + mInvoiceObj.normal.selectContent;
                req.selectBookContent = "" + mInvoiceObj.normal.selectBookContent;
            } else if (mInvoiceObj.vat != null) {
                req.selectedTitle = "";
                req.selectContent = "" + mInvoiceObj.vat.selectContent;
                req.selectBookContent = "" + mInvoiceObj.vat.selectBookContent;
            }
        }
        // Comma-separated list of vendor ids
        String vendorIdString = "";
        int size = mVendorObjArray.size();
        for (int i = 0; i < size; i++) {
            vendorIdString = vendorIdString + mVendorObjArray.get(i).venderId + ",";
        }
        if (vendorIdString.endsWith(",")) {
            vendorIdString = vendorIdString.substring(0, vendorIdString.length() - 1);
        }
        req.vid = vendorIdString;
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/assitinfo"
                : "http://deal.shop.example/deal/massit/assitinfo", req, "", new AssistInfoListener(null));
    }

    private void fetchUserAsset(boolean forceDefaultCoupon) {
        mUsedCouponCount = 0;
        mTotalCouponDiscount = 0;
        mUsedCouponTypeArray.clear();
        mAvailableGiftCardCount = 0;
        mGiftCardDiscount = 0;
        mSelectedGiftCardCount = 0;
        mTotalGiftCardCount = 0;
        mUsedJdBeanCount = 0;
        mTotalJdBeanCount = 0;
        mUsableJdBeanCount = 0;
        UserAsset.Req req = new UserAsset.Req();
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = mIsGlobalPurchase ? "6" : "1";
        } else {
            req.action = mIsGlobalPurchase ? "5" : "0";
        }
        req.setdefcoupon = "" + (forceDefaultCoupon ? 0 : 1);
        HttpJson.get(this, "http://deal.shop.example/deal/masset/userasset", req, "", new UserAssetListener(null));
    }

    private void fetchCouponList(boolean forceDefaultCoupon) {
        mUsedCouponCount = 0;
        mTotalCouponDiscount = 0;
        mUsedCouponTypeArray.clear();
        GetCouponList.Req req = new GetCouponList.Req();
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = "6";
        } else {
            req.action = "5";
        }
        req.setdefcoupon = forceDefaultCoupon ? 0 : 1;
        req.newcoupon = 1;
        req.reg = 1;
        HttpJson.get(this, "http://deal.shop.example/deal/globalpurchase/getcouponlist", req, "",
                new FetchCouponListListener());
    }

    private void notifyDataSetChanged() {
        dismissLoading();
        if (mVendorAndProductAdapter == null) {
            mVendorAndProductAdapter = new VendorAndProductAdapter(this);
            mRecyclerView.setAdapter(mVendorAndProductAdapter);
        } else {
            mVendorAndProductAdapter.initialize();
            mVendorAndProductAdapter.notifyDataSetChanged();
        }
    }

    private void confirmOrder(int payType, int payChannel,
            HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> responseCallback) {
        if (mAddressObj == null) {
            JzToast.makeText(this, "\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u6536\u8d27\u5730\u5740\u54e6", 1000).show();
        } else {
            Order orderObj = mRootRespObject.order;
            if (mIsGlobalPurchase && orderObj != null && orderObj.limitBuy == 1) {
                showGlobalPurchaseLimitDialog();
            } else {
                String password = "";
                // A payment password is required when a jing coupon, gift card or JD beans are used
                if (mCouponUsed && mUsedCouponTypeArray.contains(COUPON_JING) || mGiftCardUsed || mJdBeanUsed) {
                    String text = mPasswordEditText.getText().toString();
                    if (text.equals("")) {
                        PtagUtils.addPtag("7260.1.15");
                        mPasswordEditText.requestFocus();
                        mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                        JzToast.makeText(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801", 1000).show();
                        return;
                    }
                    PtagUtils.addPtag("7260.1.21");
                    password = FileUtil.getMd5(text);
                }
                ConfirmOrder.Req req = new ConfirmOrder.Req();
                req.paytype = "" + payType;
                req.paychannel = "" + payChannel;
                req.reg = "1";
                req.seq = "";
                req.cid = "4";
                req.sid = "";
                req.unpl = "";
                req.type = "0";
                req.token2 = mRootRespObject.token2;
                if (mDpid != null && !mDpid.equals("")) {
                    req.dpid = mDpid;
                }
                req.skulist = mRootRespObject.skulist;
                req.totalprice = "" + mOrderPriceObj.totalPrice;
                req.gpolicy = "";
                String valuableSkus = getValuableSkus();
                req.valuableskus = valuableSkus;
                if (mStartMode == START_MODE_FROM_SHOPPING_BAG) {
                    if (mIsGlobalPurchase) {
                        req.action = "5";
                    } else {
                        req.action = "0";
                    }
                } else if (mIsGlobalPurchase) {
                    req.action = "6";
                } else {
                    req.action = "1";
                }
                req.promoid = "";
                req.savepayship = "0";
                req.ship = generateShipString();
                if (orderObj != null && orderObj.idRequired == 1) {
                    req.idRequired = "" + orderObj.idRequired;
                }
                String message = mMessageEditText.getText().toString();
                if (message != null && !message.equals("")) {
                    PtagUtils.addPtag("7260.1.20");
                }
                req.remark = message;
                req.pwd = password;
                showLoading();
                String url;
                if (mIsGlobalPurchase) {
                    url = "http://deal.shop.example/deal/globalpurchase/confirm";
                } else {
                    url = "http://deal.shop.example/deal/msubmit/confirm";
                }
                HttpJson.get(this, url, req, "", responseCallback);
            }
        }
    }

}
