/*
 * Order confirmation and payment screen. It loads the order from the server, then starts three
 * counted follow-up requests: shipping time, vendor names and invoice, and either user assets or,
 * for global orders, the coupon list. When the last of them replies, a RecyclerView is rebuilt
 * whose rows are laid out from per-vendor product counts. User choices go through child activities
 * or small server calls, and each ends in a reload of the affected data; these choices cover
 * address, delivery time, promotions, invoice, coupons, gift cards, beans and quantity. Submitting
 * calls confirmOrder with a pay type, a channel and a listener for that payment method; the
 * listener then opens a payment app, a gateway page or the finished page. Out-of-stock errors
 * trigger a chain of cart requests that ends in a full reload.
 */
package com.jd.wxsq.jztrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.QQPayEvent;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.event.WxPayEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.JzIntent;
import com.jd.wxsq.jztrade.activity.AddressEditActivity;
import com.jd.wxsq.jztrade.activity.AddressManageActivity;
import com.jd.wxsq.jztrade.activity.CouponActivity;
import com.jd.wxsq.jztrade.activity.InvoiceActivity;
import com.jd.wxsq.jztrade.activity.JdCardActivity;
import com.jd.wxsq.jztrade.activity.JdPayActivity;
import com.jd.wxsq.jztrade.activity.OrderFinishedActivity;
import com.jd.wxsq.jztrade.activity.PromotionActivity;
import com.jd.wxsq.jztrade.activity.ShipmentOptionActivity;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.AssistInfo;
import com.jd.wxsq.jztrade.http.Calendar;
import com.jd.wxsq.jztrade.http.ConfirmOrder;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.DonatedCouponItem;
import com.jd.wxsq.jztrade.http.GetCouponList;
import com.jd.wxsq.jztrade.http.GetRecvAddrV3;
import com.jd.wxsq.jztrade.http.GiftCardItem;
import com.jd.wxsq.jztrade.http.GiftCardType;
import com.jd.wxsq.jztrade.http.GiftSku;
import com.jd.wxsq.jztrade.http.Gifts;
import com.jd.wxsq.jztrade.http.Invoice;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.JdBean;
import com.jd.wxsq.jztrade.http.JdPay;
import com.jd.wxsq.jztrade.http.MainSku;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzGift;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.Order;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.OrderPrice;
import com.jd.wxsq.jztrade.http.OrderPromotion;
import com.jd.wxsq.jztrade.http.Payment;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.RmvCmdy;
import com.jd.wxsq.jztrade.http.SQAppPay;
import com.jd.wxsq.jztrade.http.SelectPromotionItem;
import com.jd.wxsq.jztrade.http.SetBean;
import com.jd.wxsq.jztrade.http.SetGlobalPurchaseAuthority;
import com.jd.wxsq.jztrade.http.SetPayShip;
import com.jd.wxsq.jztrade.http.ShipEffect;
import com.jd.wxsq.jztrade.http.Shipment;
import com.jd.wxsq.jztrade.http.Suit;
import com.jd.wxsq.jztrade.http.UncheckCmdy;
import com.jd.wxsq.jztrade.http.UserAsset;
import com.jd.wxsq.jztrade.http.Vendor;
import com.jd.wxsq.jztrade.http.VendorInfo;
import com.jd.wxsq.jztrade.http.WxAppPay;
import com.jd.wxsq.jztrade.http.Yb;
import com.jd.wxsq.jztrade.view.TaxDetailPopupWindow;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认和支付页面
 */
public class OrderConfirmActivity extends JzBaseActivity {

    /**
     * Out-of-stock categories that showOutOfStockDialog gives each failed sku; they decide which
     * of the three cart requests removes or unchecks it. The gift codes 2, 6, 10 and 14 are
     * rewritten to 1, 4, 11 and 13 before sending. All the others are sent as they are, so these
     * values reach the server.
     */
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

    /**
     * Ids compared with Payment.id in the order response. The entry with PAYMENT_PAY_UPON_ARRIVAL
     * supplies the supSkuids list that decides whether that pay row is listed and which vendor's
     * shipments generateShipString writes.
     */
    private static final int PAYMENT_PAY_UPON_ARRIVAL = 1;
    private static final int PAYMENT_ONLINE_PAY = 4;

    /**
     * Request codes for startActivityForResult; onActivityResult maps each one to the reload it
     * needs.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 0;
    private static final int REQUEST_CODE_SELECT_SHIPPING_TIME = 1;
    private static final int REQUEST_CODE_SELECT_PROMOTION = 2;
    private static final int REQUEST_CODE_SELECT_INVOICE_DETAIL = 3;
    private static final int REQUEST_CODE_SELECT_COUPON = 4;
    private static final int REQUEST_CODE_SELECT_GIFT_CARD = 5;
    private static final int REQUEST_CODE_UPGRADE_ADDRESS = 6;
    /**
     * Values of Invoice.selectedType that the invoice row and AssistInfoListener branch on; any
     * other value leaves the invoice row text empty.
     */
    private static final int INVOICE_TYPE_NORMAL = 1;
    private static final int INVOICE_TYPE_VAT = 2;
    private static final int INVOICE_TYPE_ELECTRONIC = 3;
    /**
     * Values of selectedTitle on normal and electronic invoices; any other value adds no title
     * text to the invoice row.
     */
    private static final int INVOICE_TITLE_INDIVIDUAL = 4;
    private static final int INVOICE_TITLE_COMPANY = 5;
    /**
     * Shipment ids collected per vendor into mShipmentForEachVendor. generateShipString writes
     * them into fixed slots of the ship string, and they also choose the label of each vendor's
     * shipping row.
     */
    private static final int SHIPMENT_JD = 65;
    private static final int SHIPMENT_JD_3RD = 66;
    private static final int SHIPMENT_SOP_3RD = 67;
    /**
     * Coupon types matched against CouponItem.type and DonatedCouponItem.type. Having a
     * COUPON_JING coupon among the selected ones is one of the three conditions that require the
     * payment password.
     */
    public static final int COUPON_JING = 0;
    public static final int COUPON_DONG = 1;
    public static final int COUPON_SHIPPING = 2;
    private static final int SHIPMENT_SELF_TAKE = 64;
    /**
     * Chosen in onCreate: a non-empty commlist extra means instant buy, otherwise the order comes
     * from the shopping bag. The mode picks the action code of every request and whether the
     * quantity can be edited.
     */
    private static final int START_MODE_FROM_SHOPPING_BAG = 0;
    private static final int START_MODE_INSTANT_BUY = 1;

    private RecyclerView mRecyclerView;
    private VendorAndProductAdapter mVendorAndProductAdapter;

    /**
     * Last successful order-info response, null until one arrives. confirmOrder sends its token2
     * and skulist, and the finished and payment pages receive skulist.
     */
    private OrderInfo.Resp mRootRespObject;
    /**
     * True only when the pay-upon-arrival payment supports exactly as many skus as there are
     * product rows. The adapter's initialize recomputes it and getItemCount reads it.
     */
    private boolean mSupportPayUponArrival;
    /**
     * Vendor carts from the latest order response. Every row position, per-vendor list and sku
     * string is derived from this list, so it has to stay unchanged between initialize and the
     * binds that follow.
     */
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<Vendor>();
    private ArrayList<Payment> mPaymentObjArray = new ArrayList<Payment>();
    /**
     * Current invoice selection. It is replaced by the response's invoice, patched by
     * AssistInfoListener, echoed by fetchAssistInfo and shown in the invoice row, which creates an
     * empty one if it is null.
     */
    private Invoice mInvoiceObj = new Invoice();
    /**
     * Receiving address, taken from the order response or, when that has none, from the default
     * entry of the address list; confirmOrder refuses to submit while it is null.
     */
    private Address mAddressObj;
    /**
     * Price block in cents from the order response, later replaced by asset and SetBean replies.
     * Its totalPrice is submitted with the order, and a total of 0 turns the pay rows into a
     * single submit row.
     */
    private OrderPrice mOrderPriceObj;
    /**
     * Order-level promotions. They are replaced only when a response carries them, so an earlier
     * value survives a response without them.
     */
    private OrderPromotion mOrderPromoObj;
    /**
     * Delivery-time selection from the ship-effect reply. clearDataBeforeFetchOrderInfo nulls it,
     * so until that reply arrives the ship string carries no date or time and the shipping row
     * cannot be tapped.
     */
    private JD311Shipment m311ShipmentObj = new JD311Shipment();
    /**
     * Promotions already chosen, passed to PromotionActivity and refreshed from each order
     * response that has order promotions.
     */
    private ArrayList<SelectPromotionItem> mSelectedPromoArray;
    /**
     * Vendor id as a string mapped to the shop name. It is filled from assist info and read when a
     * vendor row is bound.
     */
    private HashMap<String, String> mVendIdNameMap = new HashMap<String, String>();
    private int mStartMode = START_MODE_FROM_SHOPPING_BAG;
    /**
     * Usable and unusable coupons from the asset or coupon-list reply; if either list is non-empty
     * the coupon row is listed and can be tapped.
     */
    private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<CouponItem>();
    private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<CouponItem>();
    /**
     * Gift card groups from the asset reply, handed unchanged to JdCardActivity when the gift-card
     * row is tapped.
     */
    private ArrayList<GiftCardType> mGiftCardTypeList = new ArrayList<GiftCardType>();
    private JdBean mJdBeanObj = new JdBean();

    /**
     * Created on the first bean drop-down and reused afterwards; showDropDownMenu swaps its
     * adapter and listener each time.
     */
    private ListPopupWindow mListPopupWindow;
    /**
     * mCommList is the comma-separated item string from the intent, and its third field is the
     * quantity. mDealId is the deal id from the last confirm reply; the payment pages and the
     * pages opened after payment use it.
     */
    private String mCommList = "", mDealId;
    /**
     * mQuantity is the instant-buy item count, which the quantity controls keep within 1..200.
     * mJdBeanRate is the number of beans per currency unit and serves as the divisor for every
     * bean discount shown.
     */
    private int mQuantity = 0, mJdBeanRate;
    /**
     * mIsGlobalPurchase switches endpoints, action codes and several rows. The three "used" flags
     * come from asset replies, and together they decide whether the password row is listed and
     * whether confirmOrder demands a password.
     */
    private boolean mIsGlobalPurchase = false, mCouponUsed = false, mGiftCardUsed = false, mJdBeanUsed = false;
    /**
     * Number of selected usable coupons, recounted by the coupon and asset listeners after
     * fetchUserAsset or fetchCouponList has reset it.
     */
    private int mUsedCouponCount = 0;
    /**
     * Coupon types of the selected coupons. It is cleared before each asset or coupon fetch and
     * only appended to by the listeners, so it reflects the last reply.
     */
    private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<Integer>();
    /**
     * Coupon and gift-card figures. The discounts are in cents and shown divided by 100; the
     * counts choose the texts of the coupon and gift-card rows and whether the gift-card row is
     * listed.
     */
    private int mTotalCouponDiscount = 0, mSelectedGiftCardCount = 0, mGiftCardDiscount = 0, mTotalGiftCardCount = 0, mAvailableGiftCardCount = 0;
    /**
     * Id of the chosen address. When nonzero it is sent as addressid with addrType 1 on every
     * order request, and binding the address row overwrites it with the shown address's id.
     */
    private long mAddressId = 0;
    /**
     * Assigned when the message and password rows are bound. confirmOrder reads their text, so
     * those rows must have been bound before a submit.
     */
    private EditText mMessageEditText, mPasswordEditText;
    /**
     * Bean row views kept so that a drop-down pick can update the shown count and discount at
     * once, before the server replies.
     */
    private TextView mUsedJdBeanTv, mJdBeanDiscountPriceTv;
    /**
     * Message from a confirm reply with errId 9034. The address row shows it under the citizen id,
     * and AddressManageActivity receives it as forceIdCheckErr.
     */
    private String mCitizenIdErrMsg = "";

    /**
     * Per-vendor lists indexed by vendor position, filled by the adapter's initialize. They hold
     * the product row count, the item quantity, the shipment ids and a slot for the vendor row's
     * position.
     */
    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<Integer>();
    private ArrayList<Integer> mProductQuantityForEachVendor = new ArrayList<Integer>();
    private ArrayList<HashSet<Integer>> mShipmentForEachVendor = new ArrayList<HashSet<Integer>>();
    private ArrayList<Integer> mVendorNamePositionForEachVendor = new ArrayList<Integer>();
    /**
     * Sum in cents of the achieved full-return discounts, each cross-vendor promotion counted
     * once. A positive value lists the saved-money row.
     */
    private int mTotalCashBackDiscount = 0;
    /**
     * Whether any order-level gift group is achieved, and how many of its gifts are selected; both
     * feed the saved-money row and decide whether it is listed.
     */
    private boolean mGiftAvailableForOrder = false;
    private int mSelectedGiftCountForOrder = 0;
    /**
     * Product rows over all vendors. It is compared with the pay-upon-arrival sku count, and
     * quantity editing is allowed only when it equals 1.
     */
    private int mTotalProductDisplayCount = 0;

    /**
     * View type of every list position. getItemCount rebuilds it; getItemViewType and the product
     * row's divider check read it.
     */
    private ArrayList<Integer> mViewTypeForEachItem = new ArrayList<Integer>();
    /**
     * Bean figures from the asset reply. A total below 1000 makes beans unusable, usable caps the
     * drop-down entries, and used is the current selection.
     */
    private long mTotalJdBeanCount = 0, mUsedJdBeanCount = 0, mUsableJdBeanCount = 0;

    /**
     * Number of counted secondary requests still awaited. Each listener decrements it and rebuilds
     * the list once it is at zero or below, so the screen refreshes once, after the last reply.
     */
    private int mOutboundFetchCount = 0;
    /**
     * Set when the order shipping fee differs from the sum of vendor freights. Vendor rows then
     * omit their fees, and the total row shows the order fee instead.
     */
    private boolean mVendorShouldHideShippingFee = false;
    /**
     * Optional id from the intent; it is sent as dpid on order and confirm requests only when
     * non-empty.
     */
    private String mDpid = "";
    private int mRepeatOrder = 0;

    /**
     * The install flags decide whether the WeChat and QQ wallet rows are listed.
     * mHasLaunchedWxOrQQPay makes onStart leave for the order page when the user comes back from a
     * payment app.
     */
    private Boolean mIsInstallQQ = false, mIsInstallWX = false, mHasLaunchedWxOrQQPay = false;

    public OrderConfirmActivity() {
        Class<Hack> c = Hack.class;
    }

    /**
     * Reads the intent and starts the first order request. It then detects the two payment apps
     * and registers for payment and login events; the list is built later, when the requests
     * finish.
     */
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
        // The extras decide everything the first request sends: the item string for instant buy,
        // the global flag that switches endpoints, and the optional dpid.
        mCommList = JzIntent.getStringExtra(intent, "commlist", "");
        mIsGlobalPurchase = JzIntent.getBooleanExtra(intent, "global", false);
        mDpid = JzIntent.getStringExtra(intent, "dpid");
        mRepeatOrder = JzIntent.getIntExtra(intent, "repeat", 0);
        if (mCommList != null && !mCommList.equals("")) {
            // The third field of the commlist is the quantity, e.g. "1001,0,3" gives 3. A
            // non-empty commlist with fewer than three fields makes this index throw.
            mQuantity = ConvertUtil.toInt(mCommList.split(",")[2]);
        }
        // Any non-empty commlist means a single instant-buy item. An empty one means the server
        // builds the order from the checked shopping-bag items.
        if (mCommList != null && !mCommList.equals("")) {
            mStartMode = START_MODE_INSTANT_BUY;
        } else {
            mStartMode = START_MODE_FROM_SHOPPING_BAG;
        }
        // First load: pay type 0, useAddr 0 so the server picks the address, and clearBeanCard 1,
        // which for instant buy sends cmdyop "0".
        fetchOrderInfo(0, 0, 1);
        // Detect whether WeChat and QQ are installed
        PackageManager manager = getPackageManager();
        try {
            // getPackageInfo throws when the package is missing. The empty catch leaves the flag
            // false, and that keeps the matching pay row out of the list.
            PackageInfo info = manager.getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            if (info != null) {
                mIsInstallWX = true;
            }
        } catch (Exception e) {
        }
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
            if (info != null) {
                mIsInstallQQ = true;
            }
        } catch (Exception e) {
        }
        // EventBus throws when a subscriber registers twice, hence the check. The payment and
        // login handlers are sticky, so an event posted while this screen was not registered is
        // still delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from a WeChat/QQ payment: open the order detail page
        if (mHasLaunchedWxOrQQPay) {
            // The flag is set only after a payment app was started, so onStart does nothing until
            // the user returns from it. The order detail page is then opened through the app's
            // webViewPage deep link, whose JSON parameter carries url, from and ref, and this
            // screen is finished first.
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

    /**
     * Mirrors the registration in onCreate so that no event arrives after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Full reload of the order. If getLoginUser throws, the login screen opens and this one
     * finishes. Otherwise derived totals are cleared and the request goes to the global or normal
     * order-info endpoint. payType, useAddr and clearBeanCard are sent as given: callers pass
     * useAddr 2 when an address id is known, 1 after quantity, login or cart changes, and 0
     * otherwise.
     */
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
                : "http://deal.shop.example/deal/minfo/orderinfo", req, "", new OrderInfoListener());
    }

    /**
     * Fills the shared request fields. The action is "1" or, for global, "6" for instant buy, and
     * "0" or "5" for the bag. commlist and cmdyop are sent only for instant buy, where
     * clearBeanCard 1 gives "0" and anything else "2". addressid is added only for a known
     * address.
     */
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

    /**
     * Same guard and request as fetchOrderInfo, but against the venderinfo endpoint; it is used
     * after an address is picked. The reply goes to the same OrderInfoListener, so it must have
     * the same shape.
     */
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
                : "http://deal.shop.example/deal/minfo/venderinfo", req, "", new OrderInfoListener());
    }

    /**
     * Called only when the order reply has no address. It shows the loader, and
     * GetRecvAddrV3Listener adopts the default address.
     */
    private void fetchReceiveAddressInfo() {
        showLoading();
        GetRecvAddrV3.Req req = new GetRecvAddrV3.Req();
        HttpJson.get(this, "https://deal.shop.example/deal/recvaddr/getrecvaddrV3", req, "",
                new GetRecvAddrV3Listener());
    }

    /**
     * One of the three counted fetches; it uses the same action mapping as the order request.
     * During an order load the loader is already showing, and the last counted reply hides it
     * through notifyDataSetChanged.
     */
    private void fetchShipEffect() {
        ShipEffect.Req req = new ShipEffect.Req();
        if (mStartMode == START_MODE_INSTANT_BUY) {
            req.action = mIsGlobalPurchase ? "6" : "1";
        } else {
            req.action = mIsGlobalPurchase ? "5" : "0";
        }
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/shipeffect"
                : "http://deal.shop.example/deal/mship/shipeffect", req, "", new ShipEffectListener());
    }

    /**
     * Asks for vendor names and the server-side invoice choice, and sends back the current
     * selection. A normal invoice is sent in preference to a VAT one, and an electronic invoice
     * sends no title or content.
     */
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
        // Vendor ids 0 and 5678 give "0,5678". The trailing comma is cut below, and with no
        // vendors vid is "".
        for (int i = 0; i < size; i++) {
            vendorIdString = vendorIdString + mVendorObjArray.get(i).venderId + ",";
        }
        if (vendorIdString.endsWith(",")) {
            vendorIdString = vendorIdString.substring(0, vendorIdString.length() - 1);
        }
        req.vid = vendorIdString;
        HttpJson.get(this,
                mIsGlobalPurchase ? "http://deal.shop.example/deal/globalpurchase/assitinfo"
                : "http://deal.shop.example/deal/massit/assitinfo", req, "", new AssistInfoListener());
    }

    /**
     * Resets every coupon, gift-card and bean counter first, so a failed request leaves zeros
     * rather than stale values; UserAssetListener refills them. The flag is inverted:
     * forceDefaultCoupon true sends setdefcoupon "0", false sends "1".
     */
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
        HttpJson.get(this, "http://deal.shop.example/deal/masset/userasset", req, "", new UserAssetListener());
    }

    /**
     * Global-purchase counterpart of fetchUserAsset. Only the coupon counters are reset, gift
     * cards and beans keep their values, and the action is always a global one: "6" for instant
     * buy, "5" otherwise.
     */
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

    /**
     * Hides the loader and rebuilds the list. The first call creates the adapter, whose
     * constructor runs initialize; later calls run initialize again, so the per-vendor values come
     * from the current mVendorObjArray before rows are rebound.
     */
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

    /**
     * Checks and submits the order. Pay type and channel come from the caller: 1/0 for pay upon
     * arrival, 0/2 WeChat, 0/3 JdPay, 0/4 QQ wallet, 0/0 for the zero-total submit. The listener
     * decides what follows the created deal. Without an address a toast is shown, and a global
     * order with limitBuy 1 gets the limit dialog instead of a submit.
     */
    private void confirmOrder(int payType, int payChannel,
            HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> responseCallback) {
        if (mAddressObj == null) {
            JzToast.makeText(this, "\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u6536\u8d27\u5730\u5740\u54e6", JzToast.DELAY_1000).show();
        } else {
            Order orderObj = mRootRespObject.order;
            if (mIsGlobalPurchase && orderObj != null && orderObj.limitBuy == 1) {
                showGlobalPurchaseLimitDialog();
            } else {
                String password = "";
                // A payment password is required when a jing coupon, gift card or JD beans are used
                if (mCouponUsed && mUsedCouponTypeArray.contains(COUPON_JING) || mGiftCardUsed || mJdBeanUsed) {
                    // Reached under the same test that getItemCount uses to list the password row,
                    // and binding that row assigns mPasswordEditText. An empty field gets focus
                    // and highlight, and the submit stops.
                    String text = mPasswordEditText.getText().toString();
                    if (text.equals("")) {
                        PtagUtils.addPtag("7260.1.15");
                        mPasswordEditText.requestFocus();
                        mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                        JzToast.makeText(this, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801", JzToast.DELAY_1000).show();
                        return;
                    }
                    PtagUtils.addPtag("7260.1.21");
                    // Only the MD5 digest from FileUtil.getMd5 is sent. When no jing coupon, gift
                    // card or beans are used, pwd stays "".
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
                // token2 and skulist are echoed from the last order reply. totalprice is the
                // current mOrderPriceObj total in cents, which asset and SetBean replies may have
                // updated since that reply.
                req.token2 = mRootRespObject.token2;
                if (mDpid != null && !mDpid.equals("")) {
                    req.dpid = mDpid;
                }
                req.skulist = mRootRespObject.skulist;
                req.totalprice = "" + mOrderPriceObj.totalPrice;
                req.gpolicy = "";
                // Main skus with their net prices, in the "id,num,price,cid|..." form built by
                // getValuableSkus.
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
                // Same shipping string as setpayship receives. idRequired is forwarded only when
                // the order demands a citizen id.
                req.ship = generateShipString();
                if (orderObj != null && orderObj.idRequired == 1) {
                    req.idRequired = "" + orderObj.idRequired;
                }
                // The remark is sent even when empty; the analytics tag is added only when the
                // user wrote something.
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

    /**
     * Routes a failed confirm. A non-empty outOfStock list opens the out-of-stock dialog; errId
     * 9034 shows a citizen-id dialog and stores errMsg for the address row; 8999 also highlights
     * the password field; every other error shows its message in the generic error dialog.
     */
    private void handleConfirmOrderError(ConfirmOrder.Resp resp) {
        if (resp.outOfStock != null && resp.outOfStock.size() > 0) {
            showOutOfStockDialog(resp.outOfStock);
        } else if (resp.errId == 9034) {
            // 检查身份证
            final JzAlertDialogWhite dlg = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_OK);
            dlg.setMessage("", "您的身份证信息有误，请查验后提交");
            dlg.setOkButton("返回修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();

            // Stored so the address row, always position 0, shows the message under the id number;
            // notifyItemChanged(0) rebinds only that row.
            mCitizenIdErrMsg = resp.errMsg;
            mVendorAndProductAdapter.notifyItemChanged(0);
        } else {
            if (resp.errId == 8999) {
                mPasswordEditText.requestFocus();
                mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
            }

            String errMsg = resp.errMsg;
            showErrorDialog(errMsg);
        }
    }

    /**
     * Asks the payment gateway for WeChat pay parameters for the created deal, using the appid and
     * dealId echoed by the confirm reply. The typed reply goes to WxPayGatewayInfoListener.
     */
    private void fetchWxPayGatewayInfo(ConfirmOrder.Resp resp) {
        String appid = resp.appid;
        String dealId = resp.dealId;

        WxAppPay.Req req = new WxAppPay.Req();
        req.c = "pay";
        req.m = "touch";
        req.datatype = "jsonp";
        req.callback = "cbGoPayWx";
        req.appid = appid;
        req.dealId = dealId;

        showLoading();
        HttpJson.get(this, "https://api.shop.example/jdpaygw/wxapppay", req, "", new WxPayGatewayInfoListener());
    }

    /**
     * QQ wallet counterpart. The reply is fetched as a raw string because its x-style escapes must
     * be rewritten before parsing. The appid is the same literal that
     * QQWalletPayGatewayInfoListener uses, not resp.appid.
     */
    private void fetchQQWalletGatewayInfo(ConfirmOrder.Resp resp){

        String appid = "YOUR_QQ_APP_ID";
        String dealId = resp.dealId;

        SQAppPay.Req req = new SQAppPay.Req();
        req.callback = "jzandroid";
        req.appid = appid;
        req.dealId = dealId;

        showLoading();
        HttpString.get(this, "https://api.shop.example/jdpaygw/sqapppay", req, "", new QQWalletPayGatewayInfoListener());

    }

    /**
     * Requests the JdPay gateway's form data. custom carries a deep link to the finished page with
     * dealId, skus and provinceId, so that page can open after payment. mDealId must already hold
     * the new deal id, which JDPayConfirmOrderListener sets before calling.
     */
    private void fetchJdPayGatewayInfo(ConfirmOrder.Resp resp) {
        try {
            String appid = resp.appid;
            String dealId = resp.dealId;

            JdPay.Req req = new JdPay.Req();
            req.c = "pay";
            req.m = "touch";
            req.datatype = "jsonp";
            req.callback = "cbGoPayWx";
            req.appid = appid;
            req.dealId = dealId;
            req.scene = "12";

            JSONObject paramJsonObj = new JSONObject();
            paramJsonObj.put("dealId", mDealId);
            paramJsonObj.put("skus", mRootRespObject.skulist);
            // Without an address the province is sent as 0; the same fallback appears wherever the
            // finished page gets a province.
            paramJsonObj.put("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

            req.custom = "com.jd.jzyc://orderFinishedPage?param=" + paramJsonObj.toString();

            HttpString.get(this, "https://api.shop.example/jdpaygw/wyzxpay", req, "", new JdPayGatewayInfoListener());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * First step of pay upon arrival. It checks the password and the global limit, then asks the
     * server to switch the pay type to 1. SetPayUponArrivalListener shows the resulting total, and
     * only its confirm button calls confirmOrder(1, 0).
     */
    private void startPayUponArrival() {
        if (((mCouponUsed && mUsedCouponTypeArray.contains(COUPON_JING)) || mGiftCardUsed || mJdBeanUsed)) {
            // 需要输入支付密码
            if (mPasswordEditText.getText().toString().equals("")) {
                mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                JzToast.makeText(this, "请输入支付密码", JzToast.DELAY_1000).show();
                return;
            }
        }

        Order orderObj = mRootRespObject.order;
        if (mIsGlobalPurchase && (orderObj != null && orderObj.limitBuy == 1)) {
            showGlobalPurchaseLimitDialog();
        } else {
            requestToSetPayShip(1, 0, new SetPayUponArrivalListener());
        }
    }

    /**
     * Turns the gateway's data object into a form post. The jumpurl value becomes the page URL;
     * every other key becomes key=value, with the value URL-encoded in UTF-8 and pairs joined by &
     * in the order keys() yields them. For {"jumpurl":"u","a":"x y","b":"1"} the body is
     * "a=x+y&b=1".
     */
    private void startJdPay(JSONObject json) {
        try {
            String url = "";
            StringBuilder sb = new StringBuilder();
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (key.equals("jumpurl")) {
                    url = json.getString(key);
                } else {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append(key).append("=").append(URLEncoder.encode(json.getString(key), "UTF-8"));
                }
            }

            // The page receives the deal id and the body as bytes to post; this screen finishes
            // because the payment continues there. A JSON or encoding error only prints the stack
            // trace.
            Intent intent = new Intent(this, JdPayActivity.class);
            intent.putExtra("dealId", mDealId);
            intent.putExtra("url", url);
            intent.putExtra("post_data", sb.toString().getBytes());
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tells the server how many beans to apply, a multiple of 1000 picked in the drop-down.
     * SetBeanListener takes the new price and then refetches assets. sid is the literal text
     * "null", not a null reference.
     */
    private void requestToUseJdBean(int usedBeanCount) {
        SetBean.Req req = new SetBean.Req();
        req.sid = "null";
        req.use = "" + usedBeanCount;
        req.reg = "1";
        // The action code depends on both mStartMode and mIsGlobalPurchase: 6/1 when mStartMode is
        // START_MODE_INSTANT_BUY, 5/0 otherwise. requestToSetPayShip uses the same mapping, so change both together.
        if (mStartMode == START_MODE_INSTANT_BUY) {
            if (mIsGlobalPurchase) {
                req.action = "6";
            } else {
                req.action = "1";
            }
        } else {
            if (mIsGlobalPurchase) {
                req.action = "5";
            } else {
                req.action = "0";
            }
        }

        showLoading();
        HttpJson.get(this, "https://api.shop.example/deal/morder/setbean", req, "", new SetBeanListener());
    }


    /**
     * Stores pay type, channel and ship string on the server without creating an order.
     * startPayUponArrival sends pay type 1 to get the pay-upon-arrival price, and declining in its
     * dialog sends 0 to revert.
     */
    private void requestToSetPayShip(int payType, int payChannel, HttpListener<SetPayShip.Req, SetPayShip.Resp> listener) {
        SetPayShip.Req req = new SetPayShip.Req();
        req.paytype = "" + payType;
        req.paychannel = "" + payChannel;
        String ship = generateShipString();
        req.ship = ship;
        req.reg = "1";
        if (mStartMode == START_MODE_INSTANT_BUY) {
            if (mIsGlobalPurchase) {
                req.action = "6";
            } else {
                req.action = "1";
            }
        } else {
            if (mIsGlobalPurchase) {
                req.action = "5";
            } else {
                req.action = "0";
            }
        }

        showLoading();
        HttpJson.get(this, "https://deal.shop.example/deal/mship/setpayship", req, "", listener);
    }


    /**
     * Records acceptance of the global purchase terms with flag "1". The listener reloads the
     * order once the server answers Success 1.
     */
    private void requestToAgreeGlobalPurchaseTerms() {
        SetGlobalPurchaseAuthority.Req req = new SetGlobalPurchaseAuthority.Req();
        req.flag = "1";

        showLoading();
        HttpJson.get(this, "https://api.shop.example/deal/globalpurchase/setgbuyaut", req, "", new SetGlobalPurchaseAuthorityListener());
    }

    /**
     * Last step of the out-of-stock chain: it unchecks the remaining main items in the cart. With
     * nothing to uncheck it goes straight to the reload that UncheckCmdyListener would otherwise
     * start.
     */
    private void requestToUncheckCmdy(ArrayList<Long> skus, ArrayList<Integer> outofstockmodel, ArrayList<Object> principalObject, ArrayList<String> activeids) {
        String commlist = generateUncheckCmdyCommlistString(skus, outofstockmodel, principalObject, activeids);
        if (commlist.equals("")) {
            fetchOrderInfo(0, 1, 0);
        } else {
            UncheckCmdy.Req req = new UncheckCmdy.Req();
            req.commlist = commlist;
            req.type = "0";
            req.locationid = "";
            req.reg = "1";

            HttpJson.get(this, "https://api.shop.example/deal/mshopcart/uncheckcmdy", req, "", new UncheckCmdyListener());
        }
    }

    /**
     * Second step: removes the selected mz-suit add-on items (type 16) with rmvcmdy type "1". With
     * none, it skips to the uncheck step; otherwise its listener calls that step whatever the
     * reply.
     */
    private void requestToRmvMzGiftCmdy(ArrayList<Long> skus, ArrayList<Integer> outofstockmodel, ArrayList<Object> principalobjects, ArrayList<String> activeids) {
        String commlist = generateRmvMzGiftCmdyCommlistString(skus, outofstockmodel, principalobjects, activeids);
        if (commlist.equals("")) {
            requestToUncheckCmdy(skus, outofstockmodel, principalobjects, activeids);
        } else {
            RmvCmdy.Req req = new RmvCmdy.Req();
            req.commlist = commlist;
            req.type = "1";
            req.locationid = "";
            req.reg = "1";

            HttpJson.get(this, "https://api.shop.example/deal/mshopcart/rmvcmdy", req, "",
                    new RmvMzGiftCmdyListener(skus, outofstockmodel, principalobjects, activeids));
        }
    }

    /**
     * First step, started by the dialog's delete button: removes gifts attached to products (types
     * 2, 6, 10, 14) with rmvcmdy type "5". It continues with requestToRmvMzGiftCmdy whether or not
     * the call succeeds.
     */
    private void requestToRmvProductGiftCmdy(ArrayList<Long> skus, ArrayList<Integer> outofstockmodel, ArrayList<Object> principalobjects, ArrayList<String> activeids) {
        String commlist = generateRmvProductGiftCmdyCommlistString(skus, outofstockmodel, principalobjects, activeids);
        if (commlist.equals("")) {
            requestToRmvMzGiftCmdy(skus, outofstockmodel, principalobjects, activeids);
        } else {
            RmvCmdy.Req req = new RmvCmdy.Req();
            req.commlist = commlist;
            req.type = "5";
            req.locationid = "";
            req.reg = "1";

            HttpJson.get(this, "https://api.shop.example/deal/mshopcart/rmvcmdy", req, "",
                    new RmvProductGiftCmdyListener(skus, outofstockmodel, principalobjects, activeids));
        }
    }


    /**
     * Each child screen reports a change, and the reload chosen here only fetches the data that
     * change can affect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_ADDRESS: {
                if (resultCode == RESULT_OK) {
                    // RESULT_OK requires a data intent. The picked id is kept and the order is
                    // reloaded through venderinfo with useAddr 2, and initOrderInfoReq sends that
                    // id as addressid.
                    mAddressId = data.getLongExtra("adid", 0L);
                    refreshOrderInfo(0, 2, 0);
                    break;
                }
                // A cancel still reports whether the checked address is the default; only the
                // label is updated locally, with no reload.
                if (resultCode == RESULT_CANCELED && data != null && mAddressObj != null) {
                    mAddressObj.defaultAddr = data.getBooleanExtra("checkedAddressIsDefault", false) ? 1 : 0;
                    notifyDataSetChanged();
                }
                break;
            }

            case REQUEST_CODE_SELECT_SHIPPING_TIME: {
                if (resultCode == RESULT_OK) {
                    // Only the ship-effect reply is awaited, so the counter is set to 1 and its
                    // listener rebuilds the list when it reaches 0.
                    mOutboundFetchCount = 1;
                    fetchShipEffect();
                }
                break;
            }

            case REQUEST_CODE_SELECT_PROMOTION: {
                if (resultCode == RESULT_OK) {
                    // useAddr 2 keeps the chosen address when one is known; 0 lets the server
                    // choose. Beans and cards are kept because clearBeanCard is 0.
                    if (mAddressId != 0) {
                        fetchOrderInfo(0, 2, 0);
                    } else {
                        fetchOrderInfo(0, 0, 0);
                    }
                }
                break;
            }

            case REQUEST_CODE_SELECT_INVOICE_DETAIL: {
                if (resultCode == RESULT_OK) {
                    if (mAddressId != 0) {
                        fetchOrderInfo(0, 2, 0);
                    } else {
                        fetchOrderInfo(0, 0, 0);
                    }
                }
                break;
            }

            case REQUEST_CODE_SELECT_COUPON: {
                if (resultCode == RESULT_OK) {
                    // Only assets are reloaded and the counter is not reset. After the initial
                    // three replies it is 0, so the listener's decrement to -1 still rebuilds the
                    // list.
                    fetchUserAsset(false);
                }
                break;
            }

            case REQUEST_CODE_SELECT_GIFT_CARD: {
                if (resultCode == RESULT_OK) {
                    fetchUserAsset(false);
                }
                break;
            }

            case REQUEST_CODE_UPGRADE_ADDRESS: {
                if (resultCode == RESULT_OK) {
                    // After an address upgrade the order is reloaded as on first start, with the
                    // server choosing the address and beans and cards cleared.
                    fetchOrderInfo(0, 0, 1);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Main-thread handler for the WeChat result relayed through EventBus. errCode 0 opens
     * OrderFinishedActivity with deal, skus and province; any other code opens the order detail
     * page. Both branches finish this screen before starting the next one, and a malformed payload
     * only prints the stack trace.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        try {
            int errCode = new JSONObject(event.WXpayResp).getInt("errCode");
            if (errCode == 0) {
                Intent i = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                i.putExtra("dealId", mDealId);
                i.putExtra("skus", mRootRespObject.skulist);
                i.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);
                finish();
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else {
                String url = "https://m.shop.example/order/n_detail_jzycapp.shtml?deal_id=" + mDealId + "&bid=&backurl=&new=1&jddeal=1";
                Intent i = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("from", "app");
                jsonObject.put("ref", url);
                i.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                finish();
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same routing for the QQ wallet result, except that finish runs 600 ms later through a
     * Handler instead of before the new activity starts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQQPayEvent(QQPayEvent event) {
        try {
            int errCode = new JSONObject(event.QQpayResp).getInt("errCode");
            if (errCode == 0) {
                Intent i = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                i.putExtra("dealId", mDealId);
                i.putExtra("skus", mRootRespObject.skulist);
                i.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 600);
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                String url = "https://m.shop.example/order/n_detail_jzycapp.shtml?deal_id=" + mDealId + "&bid=&backurl=&new=1&jddeal=1";
                Intent i = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("from", "app");
                jsonObject.put("ref", url);
                i.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObject.toString())));
                startActivity(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 600);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads after any login success event with useAddr 1, clearing beans and cards, so the order
     * belongs to the newly logged-in user.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        fetchOrderInfo(0, 1, 1);
    }


    /**
     * Opens login without finishing, so this screen stays alive to receive LoginSuccessEvent and
     * reload.
     */
    private void goToLoginActivity() {
        Intent intent = new Intent(OrderConfirmActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    // 根据显示在屏幕中的位置，找到位置对应的商家的脚标
    private int findVendorIndexByPosition(int position) {
        // Row 0 is the address. Each vendor then takes one vendor row, its N product rows, a
        // shipping row and a summary row, N+3 in all, and the loop finds the block that contains
        // position. With product counts 2 and 1, vendor 0 spans rows 1 to 5 and vendor 1 rows 6 to
        // 9, so position 7 gives 1. A position in no block returns 0.
        int vendorIndex = 0;
        int vendorCount = mVendorObjArray.size();
        int previousCount = 0;

        for (int i = 0; i < vendorCount; i++) {
            int productDisplayCount = mProductDisplayCountForEachVendor.get(i);
            int vendorStartIndex = 1 + previousCount;
            int vendorEndIndex = vendorStartIndex + productDisplayCount + 1 + 1;
            if (position >= vendorStartIndex && position <= vendorEndIndex) {
                vendorIndex = i;
                break;
            }
            previousCount = previousCount + productDisplayCount + 1 + 1 + 1;
        }

        return vendorIndex;
    }

	/**
	 * Maps a product row index within one vendor to its Product, walking the same sequence that
	 * initialize counts: plain products, each suit's products, each mf suit's products, then each
	 * mz suit's products followed by its selected add-on items. Returns null once the index runs
	 * past them all. Keeping this order identical to initialize is what makes row positions line
	 * up.
	 */
	@SuppressWarnings("rawtypes")
    private Product getProductObjByIndex(Vendor vendorJsonObject, int productIndexWithinVendor) {
        Product productObj = null;

        // === 1. lookup normal product
        if(vendorJsonObject.products != null) {
            int count = vendorJsonObject.products.size();
            if(productIndexWithinVendor < count) {
                productObj = vendorJsonObject.products.get(productIndexWithinVendor);
                return productObj;
            } else {
                // The index lies past this group, so its size is subtracted and the search
                // continues; index 3 with 2 plain products becomes index 1 within the suits.
                productIndexWithinVendor -= count;
            }
        }

        // === 2. lookup suit product
        if(vendorJsonObject.suits != null) {
            ArrayList<Suit> suitObjArray = vendorJsonObject.suits;
            int suitsCount = suitObjArray.size();
            for(int i = 0; i < suitsCount; i++) {
                int productCount = suitObjArray.get(i).products.size();
                int suitQuantity = suitObjArray.get(i).num;
                if(productIndexWithinVendor < productCount) {
                    productObj = suitObjArray.get(i).products.get(productIndexWithinVendor);
                    // Suit rows show totals: a product with 3 per suit in a suit bought twice
                    // shows 6, and its gifts are scaled by that same 6, so a gift with num 1 shows
                    // 6. The copies keep the cached suit data unchanged.
                    int newQuantity = productObj.mainSku.num * suitQuantity;
                    productObj = generateProductObjWithFakeNumber(productObj, newQuantity);
                    // 此时productObj对象为套装商品对象，它只有mainSku属性，将它转变成真实的商品对象，需要转化它的礼品数量，因为套装的数量变化了
                    if(productObj.gifts!=null) {
                        Gifts giftsObj = productObj.gifts;
                        if(giftsObj.skus!=null) {
                            ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                            Gifts newGiftsObj = new Gifts();
                            newGiftsObj.skus = new ArrayList<GiftSku>();
                            for(int j = 0; j < skuObjArray.size(); j++) {
                                GiftSku skuObj = skuObjArray.get(j);
                                int realNum = skuObj.num * newQuantity;
                                newGiftsObj.skus.add(copyGiftSkuWithNum(skuObj, realNum));
                            }
                            productObj.gifts = newGiftsObj;
                        }
                    }
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
            }
            
            if(productObj!=null) {
                return productObj;
            }
        }

        // === 3. lookup mfsuit product
        if(vendorJsonObject.mfsuits != null) {        	
        	ArrayList<MfSuit> mfSuitObjArray = vendorJsonObject.mfsuits;
            int mfSuitsCount = mfSuitObjArray.size();
            for(int i = 0; i < mfSuitsCount; i++) {
                int productCount = mfSuitObjArray.get(i).products.size();
                if(productIndexWithinVendor < productCount) {
                    productObj = mfSuitObjArray.get(i).products.get(productIndexWithinVendor);
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
            }
            
            if(productObj!=null) {
                return productObj;
            }
        }

        // === 4. lookup mzsuit product
        if(vendorJsonObject.mzsuits != null) {
            ArrayList<MzSuit> mzSuitObjArray = vendorJsonObject.mzsuits;
            int mzSuitsCount = mzSuitObjArray.size();
            for(int i = 0; i < mzSuitsCount; i++) {            	
            	MzSuit mzSuitObject = mzSuitObjArray.get(i);
                int productCount = mzSuitObject.products.size();
                if(productIndexWithinVendor < productCount) {
                    productObj = mzSuitObject.products.get(productIndexWithinVendor);
                    break;
                } else {
                    productIndexWithinVendor -= productCount;
                }
                
                // This test must match the one in initialize, otherwise add-on rows would be
                // counted and looked up differently and later rows would shift.
                if(mzSuitObject.selectedGiftSkus!=null && mzSuitObject.promotion.addMoney > 0 &&  mzSuitObject.isAchieved==1) {
                	// 如果选择了加价购商品，并且当前满足加价购的条件，则该商品也需要加入到下单的清单中去
                	ArrayList<Product> selectedGiftSkuObjArray = mzSuitObject.selectedGiftSkus;
                    int productCount2 = selectedGiftSkuObjArray.size();
                    if(productIndexWithinVendor < productCount2) {
                    	productObj = selectedGiftSkuObjArray.get(productIndexWithinVendor);
                    	// Sets the flag on the shared cached object, not a copy, so it stays set
                    	// and the product row shows the add-on badge.
                    	productObj.mainSku.isAdditionalPurchase = 1;	// 标识加价购商品
                    	break;
                    } else {
                        productIndexWithinVendor -= productCount2;
                    }
                }
            }
        }

        return productObj;
	}

	/**
	 * 将要下单的Sku打包成指定格式的字符串
	 *
	 */
	private String getValuableSkus() {
		// Each main sku becomes "id,num,netPrice,cid", with entries joined by |; netPrice is
		// promotion price minus discount in cents. Sku 1001 with num 2, price 5000, discount 500
		// and cid c9 gives "1001,2,4500,c9". Gifts and mz-suit add-ons are not listed, and suit
		// products use their per-suit num.
		String valuableSkus = "";

		int size = mVendorObjArray.size();
		for(int i=0; i<size; i++) {
			Vendor vendorObj = mVendorObjArray.get(i);

			// 1. products
			if(vendorObj.products!=null) {
				ArrayList<Product> productObjArray = vendorObj.products;
				int productsSize = productObjArray.size();
				for(int j=0; j<productsSize; j++) {
					Product productObj = productObjArray.get(j);
					MainSku mainSkuObj = productObj.mainSku;
					String skuid = "" + mainSkuObj.id;
					String quantity = "" + mainSkuObj.num;
					long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
					String cid = mainSkuObj.cid;
					valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
				}
			}
			// 2. suits
			if(vendorObj.suits!=null) {
				ArrayList<Suit> suitObjArray = vendorObj.suits;
				int suitsSize = suitObjArray.size();
				for(int j=0; j<suitsSize; j++) {
					Suit suitObj = suitObjArray.get(j);
					ArrayList<Product> productObjArray = suitObj.products;
					int productsSize = productObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
			// 3. mfsuits
			if(vendorObj.mfsuits!=null) {
				ArrayList<MfSuit> mfsuitObjArray = vendorObj.mfsuits;
				int mfsuitsSize = mfsuitObjArray.size();
				for(int j=0; j<mfsuitsSize; j++) {
					MfSuit mfsuitObj = mfsuitObjArray.get(j);
					ArrayList<Product> productObjArray = mfsuitObj.products;
					int productsSize = productObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
			// 4. mzsuits
			if(vendorObj.mzsuits!=null) {
				ArrayList<MzSuit> mzsuitObjArray = vendorObj.mzsuits;
				int mzsuitsSize = mzsuitObjArray.size();
				for(int j=0; j<mzsuitsSize; j++) {
					MzSuit mzsuitObj = mzsuitObjArray.get(j);
					ArrayList<Product> productsObjArray = mzsuitObj.products;
					int productsSize = productsObjArray.size();
					for(int k=0; k<productsSize; k++) {
						Product productObj = productsObjArray.get(k);
						MainSku mainSkuObj = productObj.mainSku;
						String skuid = "" + mainSkuObj.id;
						String quantity = "" + mainSkuObj.num;
						long price = mainSkuObj.promotion.price - mainSkuObj.promotion.discount;
						String cid = mainSkuObj.cid;
						valuableSkus = valuableSkus + skuid + "," + quantity + "," + price + "," + cid + "|";
					}
				}
			}
		}
		// 去掉最后字符、
		if(valuableSkus.length()>0) {
			// Drops the trailing |; when no vendor has products the result stays "".
			valuableSkus = valuableSkus.substring(0, valuableSkus.length()-1);
		}

		return valuableSkus;
	}

	/**
	 * Copies a product with a different main-sku quantity, so suit items can be shown at
	 * suit-multiplied counts. promotion and gifts are shared references; fields not copied here,
	 * such as color, size or ybList, keep the new objects' defaults.
	 */
	@SuppressWarnings("rawtypes")
	private Product generateProductObjWithFakeNumber(Product productObj, int fakeNum) {
		Product newProductObj = new Product();
		newProductObj.gifts = productObj.gifts;

		MainSku mainSku = new MainSku();
		mainSku.id = productObj.mainSku.id;
		mainSku.num = fakeNum;
		mainSku.name = productObj.mainSku.name;
		mainSku.cid = productObj.mainSku.cid;
		mainSku.image = productObj.mainSku.image;
		mainSku.isAdditionalPurchase = productObj.mainSku.isAdditionalPurchase;
		mainSku.isAcrossVendorMm = productObj.mainSku.isAcrossVendorMm;
		mainSku.isAcrossVendorMj = productObj.mainSku.isAcrossVendorMj;
		mainSku.promotion = productObj.mainSku.promotion;
		mainSku.is7Day = productObj.mainSku.is7Day;
		newProductObj.mainSku = mainSku;

		return newProductObj;
	}

	/**
	 * Copies a gift sku with a new count, so that scaled quantities never overwrite the cached
	 * gift.
	 */
	private GiftSku copyGiftSkuWithNum(GiftSku skuObj, int num) {
		GiftSku newSkuObj = new GiftSku();
		newSkuObj.id = skuObj.id;
		newSkuObj.name = skuObj.name;
		newSkuObj.image = skuObj.image;
		newSkuObj.isAccessory = skuObj.isAccessory;
		newSkuObj.num = num;
		return newSkuObj;
	}

	/**
	 * Rebuilds mCommList with mQuantity in the third field: "1001,0,1,x" with mQuantity 4 becomes
	 * "1001,0,4,x". split drops trailing empty fields, so they are missing from the result, and an
	 * empty mCommList gives "".
	 */
	private String generateCommlistString() {
		String[] commlistParts = mCommList.split(",");
		String retString = "";
		int i=0;
		for(String part: commlistParts) {
			if(i==2) {	// 商品数量需要更改
				retString = retString + mQuantity + ",";
			} else {
				retString = retString + part + ",";
			}
			i++;
		}
		return retString.substring(0, retString.length()-1);
	}

	/**
	 * Builds the uncheck list from the parallel lists, where index i describes skus[i]. Gift types
	 * are skipped because the earlier steps remove them. Each other item becomes
	 * "sku,0,qty,sku,type,extra,0", with qty from its Product or else 1. Suit items instead send
	 * the suit promotion id with the fixed tail ",0,1,,4,,0". Items are joined with $, e.g.
	 * "1001,0,2,1001,1,0,0$pid7,0,1,,4,,0".
	 */
	private String generateUncheckCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 类型为2，6，10，14，16的都需要剔除
			if(outOfStockType==NO_STOCK_PRODUCT_GIFT
					|| outOfStockType==NO_STOCK_SUIT_PRODUCT_GIFT
					|| outOfStockType==NO_STOCK_MFSUIT_PRODUCT_GIFT
					|| outOfStockType==NO_STOCK_MZSUIT_PRODUCT_GIFT
					|| outOfStockType==NO_STOCK_GIFT_FOR_MZSUIT
					) {
				continue;
			}
			int quantity = 1;
			Object productObj = productObjForEachItem.get(i);
			if(productObj!=null && productObj instanceof Product) {
				quantity = ((Product)productObj).mainSku.num;
			}

			if(outOfStockType==NO_STOCK_SUIT_SINGLE_PRODUCT) {
				commlist = commlist + "$" + extraInfoForEachItem.get(i) + "," + 0 + ",1,,4,,0";
			} else {
				commlist = commlist + "$" + sku + "," + 0 + "," + quantity + "," + sku + "," + outOfStockType + "," + extraInfoForEachItem.get(i) + "," + "" + 0;
			}
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Only type 16 items pass. Each becomes "sku,0,qty,sku,16,promotionId,0", with qty taken from
	 * the add-on Product.
	 */
	private String generateRmvMzGiftCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 此方法只处理删除满赠商品，所以只处理类型为16的
			if(outOfStockType!=NO_STOCK_GIFT_FOR_MZSUIT) {
				continue;
			} 
			int quantity = 1;
			Object productObj = productObjForEachItem.get(i);
			if(productObj!=null && productObj instanceof Product) {
				quantity = ((Product)productObj).mainSku.num;
			}
			
			String activityId = extraInfoForEachItem.get(i);

			commlist = commlist + "$" + sku + "," + 0 + "," + quantity + "," + sku + "," + outOfStockType + "," + activityId + "," + "" + 0;
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Only the four gift types pass, each rewritten to its owner's type (2 to 1, 6 to 4, 10 to 11,
	 * 14 to 13), with qty from the GiftSku. The owner goes first and the gift sku sixth: gift 2002
	 * of product 1001 with num 1 gives "1001,0,1,0,1,2002,0". Suit gifts leave the first field
	 * empty and put the suit promotion id last.
	 */
	private String generateRmvProductGiftCmdyCommlistString(ArrayList<Long> skus,
			ArrayList<Integer> outOfStockTypeForEachItem,
			ArrayList<Object> productJsonObjForEachItem,
			ArrayList<String> extraInfoForEachItem) {
		String commlist = "";

		for(int i=0; i<skus.size(); i++) {
			String sku = "" + String.valueOf(skus.get(i));
			int outOfStockType = outOfStockTypeForEachItem.get(i);
			// 只处理删除赠品类型2，6，10，14，其它的都过滤掉
			if(outOfStockType==NO_STOCK_GIFT_FOR_MZSUIT || outOfStockType==NO_STOCK_SINGLE_PRODUCT || outOfStockType==NO_STOCK_SUIT_SINGLE_PRODUCT || outOfStockType==NO_STOCK_MFSUIT_SINGLE_PRODUCT || outOfStockType==NO_STOCK_MZSUIT_SINGLE_PRODUCT) {
				continue;
			} 
			int quantity = 1;
			Object productObj = productJsonObjForEachItem.get(i);
			if(productObj!=null && productObj instanceof GiftSku) {
				quantity = ((GiftSku)productObj).num;
			}
			
			String targetId = sku;
			if(outOfStockType == NO_STOCK_PRODUCT_GIFT) {
				outOfStockType = 1;
				commlist = commlist + "$" + extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			} else if(outOfStockType == NO_STOCK_SUIT_PRODUCT_GIFT) {
				outOfStockType = 4;
				commlist = commlist + "$" + "" + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + extraInfoForEachItem.get(i);
			} else if(outOfStockType == NO_STOCK_MFSUIT_PRODUCT_GIFT) {
				outOfStockType = 11;
				commlist = commlist + "$" + extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			} else if(outOfStockType == NO_STOCK_MZSUIT_PRODUCT_GIFT) {
				outOfStockType = 13;
				commlist = commlist + "$" + extraInfoForEachItem.get(i) + "," + 0 + "," + quantity + "," + 0 + "," + outOfStockType + "," + targetId + "," + 0;
			}
		}

		// 去掉第一个字符$
		if(commlist.length()>0) {
			commlist = commlist.substring(1);
		}

		return commlist;
	}

	/**
	 * Clears values that the next load recomputes. Nulling m311ShipmentObj means a reload without
	 * a ship-effect reply sends no delivery time.
	 */
	private void clearDataBeforeFetchOrderInfo() {
	    mTotalCashBackDiscount = 0;

	    m311ShipmentObj = null;

	    mSelectedGiftCountForOrder = 0;
	}

	/**
	 * Prompt that cannot be dismissed by back, shown by the address row while the address needs an
	 * upgrade. Yes copies mAddressObj into the bean Address that AddressEditActivity expects,
	 * adding forceIdCheck when the order requires an id. The REQUEST_CODE_UPGRADE_ADDRESS result
	 * reloads the order.
	 */
	private void showUpgradeRecvAddrDialog() {
		final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
		dialog.setCancelable(false);
		dialog.setMessage("", "收货地址信息需要更新");
		dialog.setYesButton("去更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 跳往地址修改界面
				com.jd.wxsq.jztrade.bean.Address address = new com.jd.wxsq.jztrade.bean.Address();
				address.mId = mAddressObj.aid;
				address.mUsername = mAddressObj.name;
				address.mMobile = mAddressObj.mobile;
				address.mIdCard = mAddressObj.idCard;
				address.mAddressDetail = mAddressObj.detail;
				address.mAddressFull = mAddressObj.full;
				address.mProvinceId = mAddressObj.provId;
				address.mCityId = mAddressObj.cityId;
				address.mCountyId = mAddressObj.countyId;
				address.mTownId = mAddressObj.townId;
				address.mDefault = mAddressObj.defaultAddr;
				Intent intent = new Intent(getApplicationContext(), AddressEditActivity.class);
				intent.putExtra("global", mIsGlobalPurchase);
				intent.putExtra("address", address);
                intent.putExtra("forceIdCheck", (mRootRespObject.order.idRequired==1)?true:false);
				startActivityForResult(intent, REQUEST_CODE_UPGRADE_ADDRESS);
			}
		});
		dialog.setNoButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    /**
     * Shown for errId 9001. Checking the box enables the agree button and colors it blue;
     * unchecking disables and greys it. Agreeing sends the acceptance, and cancelling closes the
     * order screen. The custom view is set after show(), replacing the dialog's default content.
     */
    private void showGlobalPurchaseTerms() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_global_purchase_agreement, null);
        TextView agreementTv = (TextView) view.findViewById(R.id.agreement_tv);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        final Button agreeButton = (Button) view.findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                requestToAgreeGlobalPurchaseTerms();
            }
        });
        agreeButton.setTextColor(getResources().getColor(R.color.grayEEEEEE));
        CheckBox cb = (CheckBox) view.findViewById(R.id.agree_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeButton.setEnabled(isChecked);
                int color = isChecked ? getResources().getColor(R.color.fontBlue3D82D8) :
                        getResources().getColor(R.color.grayEEEEEE);
                agreeButton.setTextColor(color);
            }
        });
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.setOnCancelListener (new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }
	
	/**
	 * Shown when a global order has limitBuy 1. Yes opens the main page on its shopcart tab
	 * through a deep link, with CLEAR_TOP and SINGLE_TOP so an existing main page instance is
	 * reused and the activities above it are cleared.
	 */
	private void showGlobalPurchaseLimitDialog() {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
        dialog.setCancelable(false);
        dialog.setMessage("", "由于政策原因，订单中来自同个保税区的商品总价不能大于2000元，否则将导致清关失败，无法发货，建议分开下单");
        dialog.setYesButton("返回购物车", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tab", "shopcart");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(Uri.parse("com.jd.jzyc://mainPage?param=" + Uri.encode(jsonObject.toString())));
                startActivity(intent);
            }
        });
        dialog.setNoButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
	}

    /**
     * Keyboard dialog for the instant-buy quantity, bounded to 1..200. Typing above 200 resets the
     * text to 200 with a toast, a value below 1 disables all three buttons, and the +/- buttons
     * step by one. Confirming stores the value, rewrites mCommList and reloads the order with
     * beans and cards cleared.
     */
    private void showEditQuantityDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_edit_quantity_dialog, null);

        final ImageView increaseButton = (ImageView) view.findViewById(R.id.increase_quantity_btn);
        final ImageView decreaseButton = (ImageView) view.findViewById(R.id.decrease_quantity_btn);
        final Button yesButton = (Button) view.findViewById(R.id.yes_btn);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        final EditText quantityEditText = (EditText) view.findViewById(R.id.change_quantity_et);
        quantityEditText.setText("" + mQuantity);
        quantityEditText.setSelection(0, quantityEditText.getText().length() - 1);
        quantityEditText.selectAll();
        quantityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                int quantity = ConvertUtil.toInt(s.toString());
                if (quantity > 200) {
                    quantity = 200;
                    Toast.makeText(OrderConfirmActivity.this, "单次购买不能超过200件", Toast.LENGTH_LONG).show();
                    quantityEditText.setText("" + quantity);
                    quantityEditText.setSelection(quantityEditText.getText().toString().length());
                } else {
                    yesButton.setEnabled(true);
                    if (quantity == 1) {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(false);
                    } else if (quantity == 200) {
                        increaseButton.setEnabled(false);
                        decreaseButton.setEnabled(true);
                    } else if (quantity < 1) {
                        decreaseButton.setEnabled(false);
                        increaseButton.setEnabled(false);
                        yesButton.setEnabled(false);
                    } else {
                        increaseButton.setEnabled(true);
                        decreaseButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEditText.getText().toString();
                if (!text.equals("")) {
                    int quantity = ConvertUtil.toInt(text);
                    if (quantity > 1) {
                        if (--quantity == 1) {
                            decreaseButton.setEnabled(false);
                        }
                        if (quantity < 200) {
                            increaseButton.setEnabled(true);
                        }
                        quantityEditText.setText("" + quantity);
                        quantityEditText.setSelection(quantityEditText.getText().length());
                    }
                }
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEditText.getText().toString();
                if (!text.equals("")) {
                    int quantity = ConvertUtil.toInt(text);
                    if (++quantity > 1) {
                        decreaseButton.setEnabled(true);
                    }
                    if (quantity == 200) {
                        increaseButton.setEnabled(false);
                    }
                    quantityEditText.setText("" + quantity);
                    quantityEditText.setSelection(quantityEditText.getText().length());
                }
            }
        });
        // Sets the starting button state for the current quantity; values between 2 and 199 leave
        // both buttons in their default state.
        if (mQuantity <= 1) {
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(true);
        }
        if (mQuantity >= 200) {
            decreaseButton.setEnabled(true);
            increaseButton.setEnabled(false);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                int quantity = ConvertUtil.toInt(quantityEditText.getText().toString());
                mQuantity = quantity;
                mCommList = generateCommlistString();
                fetchOrderInfo(0, 1, 1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // Clearing these flags lets the custom view's EditText take the soft keyboard. The
        // keyboard is requested 200 ms later, once the dialog window is showing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(view);
        quantityEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) OrderConfirmActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(quantityEditText, 0);
            }
        }, 200);
    }

    /**
     * Shows the bean amounts below the bean row. The popup is built once, but its adapter and
     * click listener are replaced on every call to match the current entries. Picking 2000 at
     * mJdBeanRate 100 shows 2000 and a 20.00 discount, then requestToUseJdBean(2000) applies it on
     * the server.
     */
    private void showDropDownMenu(final ArrayList<Integer> entries,
                                  LinearLayout anchor) {
        if (mListPopupWindow == null) {
            mListPopupWindow = new ListPopupWindow(this);
            mListPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.layout_drop_down_menu_item, entries));
            mListPopupWindow.setWidth(ConvertUtil.dip2px(this, 90));
            mListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            mListPopupWindow.setAnchorView(anchor);
            mListPopupWindow.setModal(true);
        }
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                mListPopupWindow.dismiss();
                mUsedJdBeanTv.setText("" + entries.get(position));
                mJdBeanDiscountPriceTv.setText("抵" + NumberFormat.getCurrencyInstance(Locale.CHINA).
                        format((float) entries.get(position) / mJdBeanRate).replace(",", ""));
                requestToUseJdBean(entries.get(position));
            }
        });
        mListPopupWindow.setAdapter(new ArrayAdapter<>(this, R.layout.layout_drop_down_menu_item, entries));
        mListPopupWindow.show();
    }

    /**
     * Generic failure dialog with a fixed title and the server's message; OK only closes it.
     */
    private void showErrorDialog(String errorMsg) {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
        dialog.setMessage("请求失败", errorMsg);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the out-of-stock skus from a failed confirm and offers to remove them. Each sku is
     * classified by searching the vendors in order: plain products and their gifts, suits and
     * their gifts, mf suits and their gifts, then mz suits with their gifts and selected add-ons.
     * An unmatched sku keeps type 1, no object and extra "0".
     */
    private void showOutOfStockDialog(final ArrayList<Long> skus) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.JzAlertDialogWhite).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.layout_out_of_stock, null);

        final ArrayList<Integer> outOfStockTypeForEachItem = new ArrayList<>();
        final ArrayList<Object> objForEachItem = new ArrayList<>();
        final ArrayList<String> extraInfoForEachItem = new ArrayList<>();
        for (int i = 0; i < skus.size(); ++i) {
            int outOfStockType = NO_STOCK_SINGLE_PRODUCT;
            Object o = null;
            // extra is the owning product id for product, mf-suit and mz-suit gifts, the promotion
            // id for suit items, suit gifts, mf-suit and mz-suit items and add-ons, and "0"
            // otherwise; each removal builder reads it in a different field.
            String extraInfo = "0";

            long sku = skus.get(i);
            for (int j = 0; j < mVendorObjArray.size(); ++j) {
                Vendor vendorObj = mVendorObjArray.get(j);
                if (vendorObj.products != null) {
                    ArrayList<Product> productObjArray = vendorObj.products;
                    int count = productObjArray.size();
                    for (int k = 0; k < count; ++k) {
                        Product productObj = productObjArray.get(k);
                        if (sku == productObj.mainSku.id) {
                            outOfStockType = NO_STOCK_SINGLE_PRODUCT;
                            o = productObj;
                            break;
                        } else if (productObj.gifts != null) {
                            Gifts giftsObj = productObj.gifts;
                            ArrayList<GiftSku> skuArray = giftsObj.skus;
                            if (skuArray != null) {
                                for (int n = 0; n < skuArray.size(); ++n) {
                                    GiftSku skuObj = skuArray.get(n);
                                    if (sku == skuObj.id) {
                                        outOfStockType = NO_STOCK_PRODUCT_GIFT;
                                        o = skuObj;
                                        extraInfo = "" + productObj.mainSku.id;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.suits != null) {
                    ArrayList<Suit> suitObjArray = vendorObj.suits;
                    int suitsCount = suitObjArray.size();
                    for (int k = 0; k < suitsCount; ++k) {
                        Suit suitObj = suitObjArray.get(k);
                        int suitsQuantity = suitObj.num;
                        ArrayList<Product> productObjArray = suitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (sku == productObj.mainSku.id) {
                                outOfStockType = NO_STOCK_SUIT_SINGLE_PRODUCT;
                                int productCountPerSuit = productObj.mainSku.num;
                                // Suit items are listed at their total count: 2 per suit in 3
                                // suits gives 6.
                                o = generateProductObjWithFakeNumber(productObj, productCountPerSuit * suitsQuantity);
                                extraInfo = suitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skusArray = giftsObj.skus;
                                if (skusArray != null) {
                                    for (int t = 0; t < skusArray.size(); ++t) {
                                        GiftSku skuObj = skusArray.get(t);
                                        if (sku == skuObj.id) {
                                            outOfStockType = NO_STOCK_SUIT_PRODUCT_GIFT;
                                            int productCountPerSuit = productObj.mainSku.num;
                                            int giftSkuCountPerProduct = skuObj.num;
                                            // Suit gifts multiply three counts: 1 gift per
                                            // product, 2 products per suit and 3 suits give 6.
                                            o = copyGiftSkuWithNum(skuObj, giftSkuCountPerProduct * productCountPerSuit * suitsQuantity);
                                            extraInfo = suitObj.promotion.pid;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.mfsuits != null) {
                    ArrayList<MfSuit> mfSuitObjArray = vendorObj.mfsuits;
                    int mfSuitsCount = mfSuitObjArray.size();
                    for (int k = 0; k < mfSuitsCount; ++k) {
                        MfSuit mfSuitObj = mfSuitObjArray.get(k);
                        ArrayList<Product> productObjArray = mfSuitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (sku == productObj.mainSku.id) {
                                outOfStockType = NO_STOCK_MFSUIT_SINGLE_PRODUCT;
                                o = productObj;
                                extraInfo = mfSuitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                                if (skuObjArray != null) {
                                    for (int t = 0; t < skuObjArray.size(); ++t) {
                                        GiftSku skuObj = skuObjArray.get(t);
                                        if (sku == skuObj.id) {
                                            outOfStockType = NO_STOCK_MFSUIT_PRODUCT_GIFT;
                                            o = skuObj;
                                            extraInfo = "" + productObj.mainSku.id;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }

                if (vendorObj.mzsuits != null) {
                    ArrayList<MzSuit> mzSuitObjArray = vendorObj.mzsuits;
                    int mzSuitsCount = mzSuitObjArray.size();
                    for (int k = 0; k < mzSuitsCount; ++k) {
                        MzSuit mzSuitObj = mzSuitObjArray.get(k);
                        ArrayList<Product> productObjArray = mzSuitObj.products;
                        int count = productObjArray.size();
                        for (int n = 0; n < count; ++n) {
                            Product productObj = productObjArray.get(n);
                            if (productObj.mainSku.id == sku) {
                                outOfStockType = NO_STOCK_MZSUIT_SINGLE_PRODUCT;
                                o = productObj;
                                extraInfo = mzSuitObj.promotion.pid;
                                break;
                            } else if (productObj.gifts != null) {
                                Gifts giftsObj = productObj.gifts;
                                ArrayList<GiftSku> skuObjArray = giftsObj.skus;
                                if (skuObjArray != null) {
                                    for (int t = 0; t < skuObjArray.size(); ++t) {
                                        GiftSku skuJsonObj = skuObjArray.get(t);
                                        if (skuJsonObj.id == sku) {
                                            outOfStockType = NO_STOCK_MZSUIT_PRODUCT_GIFT;
                                            o = skuJsonObj;
                                            extraInfo = "" + productObj.mainSku.id;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (mzSuitObj.selectedGiftSkus != null) {
                            ArrayList<Product> selectedGiftSkuObjArray = mzSuitObj.selectedGiftSkus;
                            for (int n = 0; n < selectedGiftSkuObjArray.size(); ++n) {
                                Product productObj = selectedGiftSkuObjArray.get(n);
                                if (productObj.mainSku.id == sku) {
                                    outOfStockType = NO_STOCK_GIFT_FOR_MZSUIT;
                                    o = productObj;
                                    extraInfo = mzSuitObj.promotion.pid;
                                    break;
                                }
                            }
                        }

                        if (o != null) {
                            break;
                        }
                    }
                }

                if (o != null) {
                    break;
                }
            }

            // The three lists stay parallel to skus index for index, and the removal builders and
            // the row binder rely on that.
            outOfStockTypeForEachItem.add(i, outOfStockType);
            objForEachItem.add(i, o);
            extraInfoForEachItem.add(i, extraInfo);
        }

        // Holder for one row of the out-of-stock list
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ViewGroup mRootViewGroup;

            ItemViewHolder(ViewGroup rootViewGroup) {
                super(rootViewGroup);
                mRootViewGroup = rootViewGroup;
            }
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderConfirmActivity.this));
        // Each row shows the matched object's image, name and count. A null object leaves the row
        // blank; the gift label shows for the four gift types and for add-ons.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RelativeLayout rl = new RelativeLayout(OrderConfirmActivity.this);
                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                ItemViewHolder viewHolder = new ItemViewHolder(rl);
                View.inflate(OrderConfirmActivity.this, R.layout.layout_out_of_stock_item, viewHolder.mRootViewGroup);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                ImageView itemImageview = (ImageView) itemViewHolder.itemView.findViewById(R.id.item_image_view);
                TextView descTv = (TextView) itemViewHolder.itemView.findViewById(R.id.description_tv);
                TextView quantityTv = (TextView) itemViewHolder.itemView.findViewById(R.id.quantity_tv);
                TextView giftLabelTv = (TextView) itemViewHolder.itemView.findViewById(R.id.gift_label_tv);
                int outOfStockType = (int) outOfStockTypeForEachItem.get(position);
                Object itemObj = objForEachItem.get(position);
                if (itemObj != null) {
                    if (outOfStockType == NO_STOCK_PRODUCT_GIFT || outOfStockType == NO_STOCK_SUIT_PRODUCT_GIFT || outOfStockType == NO_STOCK_MFSUIT_PRODUCT_GIFT || outOfStockType == NO_STOCK_MZSUIT_PRODUCT_GIFT) {
                        if (itemObj instanceof GiftSku) {
                            GiftSku giftSku = (GiftSku) itemObj;
                            String url = "http://img.shop.example/n1/" + giftSku.image;
                            ImageLoader.getInstance().displayImage(url, itemImageview);
                            String name = giftSku.name;
                            descTv.setText(name);
                            int quantity = giftSku.num;
                            quantityTv.setText("x" + quantity);
                            giftLabelTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (itemObj instanceof Product) {
                            Product productObj = (Product) itemObj;
                            String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                            ImageLoader.getInstance().displayImage(url, itemImageview);
                            String name = productObj.mainSku.name;
                            descTv.setText(name);
                            int quantity = productObj.mainSku.num;
                            quantityTv.setText("x" + quantity);
                            giftLabelTv.setVisibility((outOfStockType == NO_STOCK_GIFT_FOR_MZSUIT ? View.VISIBLE : View.INVISIBLE));
                        }
                    }
                }
            }

            @Override
            public int getItemCount() {
                return skus.size();
            }
        });

        Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PtagUtils.addPtag("7260.1.11");
                dialog.dismiss();
                // Starts the removal chain with the same lists. Each step runs the next one
                // whatever the result, and the last reloads the order.
                requestToRmvProductGiftCmdy(skus, outOfStockTypeForEachItem, objForEachItem, extraInfoForEachItem);
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * Maps an invoice content id to its display name, used when a normal invoice has no
     * selectContentName; an id not in the table returns null.
     */
    private String getContentNameById(String selectContentId) {
        HashMap<String,String> curContentArray = new HashMap<String, String>();
        curContentArray.put("-1", "不开发票");
        curContentArray.put("-2", "不开图书发票");
        curContentArray.put("0", "无发票内容");
        curContentArray.put("1", "明细");
        curContentArray.put("2", "办公用品");
        curContentArray.put("3", "电脑配件");
        curContentArray.put("4", "图书");
        curContentArray.put("5", "音像");
        curContentArray.put("6", "教材");
        curContentArray.put("7", "资料");
        curContentArray.put("8", "家用电器、汽车用品");
        curContentArray.put("9", "服饰鞋帽");
        curContentArray.put("10", "礼品箱包、钟表首饰");
        curContentArray.put("11", "母婴玩具、乐器");
        curContentArray.put("12", "手机数码");
        curContentArray.put("13", "家具厨具、家装");
        curContentArray.put("14", "个护化妆品");
        curContentArray.put("15", "运动健康");
        curContentArray.put("16", "食品饮料、保健品");
        curContentArray.put("17", "劳保用品");
        curContentArray.put("18", "箱包饰品");
        curContentArray.put("19", "耗材");
        curContentArray.put("20", "礼品");
        curContentArray.put("21", "商品大类");
        curContentArray.put("22", "办公用品（附购物清单）");
        curContentArray.put("30", "食品");
        curContentArray.put("31", "IT数码");
        curContentArray.put("32", "通讯器材");
        curContentArray.put("33", "体育休闲");
        curContentArray.put("34", "饰品");
        curContentArray.put("35", "家用电器");
        curContentArray.put("36", "汽车用品");
        curContentArray.put("37", "化妆品");
        curContentArray.put("38", "玩具");
        curContentArray.put("39", "箱包皮具");
        curContentArray.put("40", "服装");
        return curContentArray.get(selectContentId);
    }
    
    /**
     * Builds the 16-slot shipping string sent with setpayship and confirm; each slot is followed
     * by | and empty slots stay blank. Slots are filled only when a pay-upon-arrival payment
     * exists. Then the first vendor holding a shipment whose supSkuids match that payment's (same
     * size, all contained) supplies the shipment list.
     */
    private String generateShipString() {
        //选用与货到付款支持的商品相符的商家运单
        int shipShowLength = 16;
        String[] shipSectionArray = new String[shipShowLength];
        
        Payment payUponArrivalObj = null;
        int i;
        for (i = 0; i < mPaymentObjArray.size(); i++) {
            Payment paymentObj = mPaymentObjArray.get(i);
            if (paymentObj.id == PAYMENT_PAY_UPON_ARRIVAL) {
                payUponArrivalObj = paymentObj;
                break;
            }
        }
        if (payUponArrivalObj != null) {
            ArrayList<Long> supportedSkuids = payUponArrivalObj.supSkuids;
            ArrayList<Shipment> shipmentObjArray = new ArrayList<Shipment>();
            
            for (Vendor vendor : mVendorObjArray) {
                boolean found = false;
                for (Shipment shipment : vendor.shipment) {
                    if (shipment.supSkuids.size() != supportedSkuids.size()) {
                        continue;
                    } else {
                        boolean allEqual = true;
                        for (Long skuid : shipment.supSkuids) {
                            if (!supportedSkuids.contains(skuid)) {
                                allEqual = false;
                                break;
                            }
                        }
                        if (!allEqual) {
                            continue;
                        } else {
                            found = true;
                        }
                    }
                    
                    
                }
                if (found) {
                    shipmentObjArray = vendor.shipment;
                    break;
                }
            }
            
            // Type-3 shipments are skipped. SHIPMENT_JD fills slots 0, 1 and 5, plus 2, 7 and 9 to
            // 12 when a delivery time is chosen; SHIPMENT_JD_3RD fills 0 and 5; SHIPMENT_SOP_3RD
            // fills 0 and 1. A lone SHIPMENT_JD with no time gives "0|65||||0|||||||||||", and
            // with no match the string is 16 bars.
            for (i = 0; i < shipmentObjArray.size(); i++) {
                Shipment shipmentObj = shipmentObjArray.get(i);
                if (shipmentObj.type == 3) {
                    continue;
                }
                int id = shipmentObj.id;
                if (id == SHIPMENT_JD) {
                    shipSectionArray[0] = "0";
                    shipSectionArray[1] = id + "";
                    shipSectionArray[5] = "0";
                    if (m311ShipmentObj != null) {
                        JD311Shipment jd311shipObj = m311ShipmentObj;
                        String selectDate = jd311shipObj.selectDate;
                        String selectTime = jd311shipObj.selectTime;
                        String selectSendPay = jd311shipObj.selectSendpay;
                        shipSectionArray[2] = "4";
                        shipSectionArray[7] = "1";
                        shipSectionArray[9] = selectDate;
                        shipSectionArray[10] = selectTime;
                        shipSectionArray[11] = selectSendPay;
                        
                        shipSectionArray[12] = jd311shipObj.batchId+ "";
                    }
                } else if (id == SHIPMENT_JD_3RD) {
                    shipSectionArray[0] = "1";
                    shipSectionArray[5] = "0";
                } else if (id == SHIPMENT_SOP_3RD) {
                    shipSectionArray[0] = "2";
                    shipSectionArray[1] = id + "";
                }
            }
            
        }
        
        String shipString = "";
        for (String section : shipSectionArray) {
            if (section == null) {
                shipString += "|";
            } else {
                shipString += section + "|";
            }
        }
        if (shipString.endsWith("1")) {
            shipString = shipString.substring(0, shipString.length() - 1);
        }
        return shipString;
    }
    
    /**
     * Wraps an initially empty RelativeLayout. The row layout is inflated into it on the first
     * bind and found again with getChildAt(0) afterwards. The type is fixed at creation, so
     * onBindViewHolder switches on mViewType rather than on the position.
     */
    private class VendorAndProductViewHolder extends RecyclerView.ViewHolder {

        public VendorAndProductViewHolder(View itemView, int viewType) {
            super(itemView);
            mRootViewGroup = (ViewGroup)itemView;
            mViewType = viewType;
        }
        
        public ViewGroup mRootViewGroup;
        public int mViewType;
    }

    /**
     * Binds each row by its view type, one of the TYPE_* constants below.
     */
    private class VendorAndProductAdapter extends RecyclerView.Adapter<VendorAndProductViewHolder> {

        /**
         * Row types; getItemCount decides which appear and in what order, and onBindViewHolder has
         * one case per type.
         */
        private static final int TYPE_VENDOR_INFO = 1;
        private static final int TYPE_PRODUCT_INFO = 2;
        private static final int TYPE_SHIPPING_INFO = 3;
        private static final int TYPE_VENDOR_SUMMARY_INFO = 4;
        private static final int TYPE_SAVED_MONEY_INFO = 5;
        private static final int TYPE_INVOICE_INFO = 6;
        private static final int TYPE_JD_COUPON_INFO = 7;
        private static final int TYPE_JD_GIFT_CARD_INFO = 8;
        private static final int TYPE_JD_BEAN_INFO = 9;
        private static final int TYPE_INPUT_PASSWORD_AREA = 10;
        private static final int TYPE_LEAVE_MESSAGE_TO_VENDOR = 11;
        private static final int TYPE_TOTAL_PRICE_INFO= 12;
        private static final int TYPE_WECHAT_PAY = 13;
        private static final int TYPE_PAY_UPON_ARRIVAL = 14;
        private static final int TYPE_JD_PAY = 15;
        private static final int TYPE_QQ_WALLET_PAY = 16;
        private static final int TYPE_SUBMIT_ORDER = 17;
        private static final int TYPE_ADDRESS_INFO = 0;
        
        /**
         * Indexed by Calendar.week in the shipping row: 0 is the label for today and 1 to 7 the
         * weekdays, so week must lie in 0..7.
         */
        private final String[] NAME_FOR_EACH_WEEK_DAY = new String[] {
          "今天", "周一", "周二", "周三", "周四", "周五", "周六", "周日"
        };
        
        private Context mContext;
        
        /**
         * Builds the per-vendor data at once. An exception in initialize is only printed, which
         * leaves the lists partly filled.
         */
        public VendorAndProductAdapter(Context context) {
            mContext = context;
            try {
                initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recomputes what the rows need from the current response: per-vendor row and item counts,
         * shipment ids, the full-return total, pay-upon-arrival support, order gift state and
         * whether vendor fees are hidden. Row counts follow the same product, suit, mf suit, mz
         * suit order as getProductObjByIndex.
         */
        private void initialize() {
            int vendorCount = mVendorObjArray.size();
            mTotalProductDisplayCount = 0;
            mTotalCashBackDiscount = 0;
            mSelectedGiftCountForOrder = 0;
            mSupportPayUponArrival = false;
            mGiftAvailableForOrder = false;
            int accumulatedTotalShippingFee = 0;

            {
                boolean handledAcrossVendorMm = false;
                boolean handledAcrossVendorMj = false;
                ArrayList<String> handledPromoIdListForAcrossVendorManzhe = new ArrayList<String>();
                for (int i = 0; i < vendorCount; i++) {
                    Vendor vendorObj = mVendorObjArray.get(i);
                    accumulatedTotalShippingFee += vendorObj.freight;
                    int productDisplayCount = 0;
                    int allProductQuantity = 0;
                    if (vendorObj.products != null) {
                        productDisplayCount += vendorObj.products.size();
                        allProductQuantity += calculateAllProductQuantity(vendorObj.products);
                    }
                    if (vendorObj.suits != null) {
                        ArrayList<Suit> suitsObjArray = vendorObj.suits;
                        int size = suitsObjArray.size();
                        int suitsQuantity;
                        for (int j = 0; j < size; j++) {
                            // Suit quantity is per-suit items times the suit count: items of 1 and
                            // 2 in a suit bought 3 times add 9 items but only 2 rows.
                            suitsQuantity = suitsObjArray.get(j).num;
                            productDisplayCount += suitsObjArray.get(j).products.size();
                            allProductQuantity += calculateAllProductQuantity(suitsObjArray.get(j).products) * suitsQuantity;
                        }
                    }
                    
                    int mfTotalDiscount = 0;
                    if (vendorObj.mfsuits != null) {
                        ArrayList<MfSuit> mfSuitObjArray = vendorObj.mfsuits;
                        int size = mfSuitObjArray.size();
                        
                        for (int j = 0; j < size; j++) {
                            MfSuit mfSuitObj = mfSuitObjArray.get(j);
                            productDisplayCount += mfSuitObj.products.size();
                            allProductQuantity += calculateAllProductQuantity(mfSuitObj.products);
                            // A cross-vendor promotion shows up in several vendors' mf suits.
                            // Every product is badged, but the discount is added only for the
                            // first one seen: once per kind for free gifts and discounts, once per
                            // promotion id for manzhe. Two vendors holding the same achieved
                            // CROSS_VENDOR_DISCOUNT with manfan 500 add 500, not 1000. Row counts
                            // were already added, so continue skips only the discount.
                            if (mfSuitObj.isAchieved > 0) {
                                int multiPromo = mfSuitObj.multiPromo;
                                if (multiPromo == TradeConstants.CROSS_VENDOR_FREE) {
                                    ArrayList<Product> productObjArray = mfSuitObj.products;
                                    for (int m = 0; m < productObjArray.size(); m++) {
                                        Product productObj = productObjArray.get(m);
                                        productObj.mainSku.isAcrossVendorMm = 1;
                                    }
                                    if (handledAcrossVendorMm) {
                                        continue;
                                    }
                                }
                                if (multiPromo == TradeConstants.CROSS_VENDOR_DISCOUNT) {
                                    ArrayList<Product> productObjArray = mfSuitObj.products;
                                    for (int m = 0; m < productObjArray.size(); m++) {
                                        Product productObj = productObjArray.get(m);
                                        productObj.mainSku.isAcrossVendorMj = 1;
                                    }
                                    if (handledAcrossVendorMj) {
                                        continue;
                                    }
                                }
                                if (multiPromo == TradeConstants.CROSS_VENDOR_MANZHE) {
                                    ArrayList<Product> productObjArray = mfSuitObj.products;
                                    for (int m = 0; m < productObjArray.size(); m++) {
                                        Product productObj = productObjArray.get(m);
                                        productObj.mainSku.isAcrossVendorManzhe = 1;
                                    }
                                    if (handledPromoIdListForAcrossVendorManzhe.contains(mfSuitObj.promotion.pid)) {
                                        continue;
                                    }
                                }
                                MfSuit.Promotion promoObj = mfSuitObj.promotion;
                                mfTotalDiscount += promoObj.manfan;
                                
                                //跨店促销的返利只计入一次
                                if (multiPromo == TradeConstants.CROSS_VENDOR_FREE) {
                                    if (!handledAcrossVendorMm) {
                                        handledAcrossVendorMm = true;
                                    }
                                }
                                if (multiPromo == TradeConstants.CROSS_VENDOR_DISCOUNT) {
                                    if (!handledAcrossVendorMj) {
                                        handledAcrossVendorMj = true;
                                    }
                                }
                                if (multiPromo == TradeConstants.CROSS_VENDOR_MANZHE) {
                                    if (!handledPromoIdListForAcrossVendorManzhe.contains(mfSuitObj.promotion.pid)) {
                                        handledPromoIdListForAcrossVendorManzhe.add(promoObj.pid);
                                    }
                                }
                            }
                        }
                    }
                    
                    int productQuantityToDisplay = 0;
                    if (vendorObj.mzsuits != null) {
                        ArrayList<MzSuit> mzSuitObjArray = vendorObj.mzsuits;
                        int size = mzSuitObjArray.size();
                        for (int j = 0; j < size; j++) {
                            MzSuit mzSuitObj = mzSuitObjArray.get(j);
                            ArrayList<Product> productObjArray = mzSuitObj.products;
                            //先计入主商品，再计入已选的赠品
                            productDisplayCount += productObjArray.size();
                            // Assigned, not added, because it holds only this mz suit's quantity
                            // before being added to allProductQuantity. Add-ons count only under
                            // the same addMoney and isAchieved test that getProductObjByIndex
                            // uses.
                            productQuantityToDisplay = calculateAllProductQuantity(productObjArray);
                            if (mzSuitObj.selectedGiftSkus != null && mzSuitObj.promotion.addMoney > 0 && mzSuitObj.isAchieved == 1) {
                                ArrayList<Product> selectedGiftSkuObjArray = mzSuitObj.selectedGiftSkus;
                                productDisplayCount += selectedGiftSkuObjArray.size();
                                for (int m = 0; m < selectedGiftSkuObjArray.size(); m++) {
                                    Product productObj = selectedGiftSkuObjArray.get(m);
                                    productQuantityToDisplay += productObj.mainSku.num;
                                }
                            }
                            allProductQuantity += productQuantityToDisplay;
                            MzSuit.Promotion promotionObj = mzSuitObj.promotion;
                            if (mzSuitObj.isAchieved == 1 && promotionObj.manfan > 0) {
                                mfTotalDiscount += promotionObj.manfan;
                            }
                        }
                    }
                    // add(i, value) inserts at i, so get(i) returns the value just computed for
                    // vendor i.
                    mProductDisplayCountForEachVendor.add(i, productDisplayCount);
                    mTotalProductDisplayCount += productDisplayCount;
                    mProductQuantityForEachVendor.add(i, allProductQuantity);
                    mTotalCashBackDiscount += mfTotalDiscount;
                    
                  //获得商家对应的运单信息
                    HashSet<Integer> shipments = new HashSet<Integer>();
                    for (Shipment shipment : vendorObj.shipment) {
                        shipments.add(shipment.id);
                    }
                    mShipmentForEachVendor.add(i, shipments);
                    // Placeholder; binding the vendor row records its actual position.
                    mVendorNamePositionForEachVendor.add(i,-1);
                }
            }
            
            if (mPaymentObjArray != null) {
                for (int i = 0; i < mPaymentObjArray.size(); i++) {
                    Payment paymentObj = mPaymentObjArray.get(i);
                    if (paymentObj.id == PAYMENT_PAY_UPON_ARRIVAL) {
                        // Pay upon arrival is offered only when its supported sku count equals the
                        // number of product rows, e.g. 3 skus and 3 rows; the first such payment
                        // decides either way.
                        int supportSkuCount = paymentObj.supSkuids.size();
                        if (supportSkuCount == mTotalProductDisplayCount) {
                            mSupportPayUponArrival = true;
                            break;
                        } else {
                            mSupportPayUponArrival = false;
                            break;
                        }
                    }
                }
            }
            
            if (mOrderPromoObj != null) {
                ArrayList<MzGift> mzGiftGroup = mOrderPromoObj.mzGiftGroup;
                // Only achieved gift groups make order gifts available, and only their selected
                // gifts are counted for the saved-money row.
                for (int i = 0; i < mzGiftGroup.size(); i++) {
                    MzGift mzGiftObj = mzGiftGroup.get(i);
                    if(mzGiftObj.isAchieved == 1) {
                        mGiftAvailableForOrder = true;
                        ArrayList<MzGift.ManGiftSku> manGiftSkuArray = mzGiftObj.manGiftSkus;
                        int count = manGiftSkuArray.size();
                        for (int j = 0; j < count; j++) {
                            MzGift.ManGiftSku manGiftSkuObj = manGiftSkuArray.get(j);
                            if (manGiftSkuObj.giftSelectState == TradeConstants.STATE_GIFT_SELECTED) {
                                mSelectedGiftCountForOrder++;
                            }
                        }
                    }
                }
            }
            
            if (mOrderPriceObj != null) {
                int shippingFee = mOrderPriceObj.shippingFee;
                // If the order fee differs from the vendor freights summed above, e.g. an order
                // fee of 0 against freights of 600 and 0, vendor rows hide their fees and the
                // total row shows the order fee.
                if (shippingFee != accumulatedTotalShippingFee) {
                    mVendorShouldHideShippingFee = true;
                } else {
                    mVendorShouldHideShippingFee = false;
                }
            }

        }

        private int calculateAllProductQuantity(ArrayList<Product> products) {
            int allProductQuantity = 0;
            for (int i = 0; i < products.size(); i++) {
                Product productObj = products.get(i);
                allProductQuantity += productObj.mainSku.num;
            }
            return allProductQuantity;
        }

        @Override
        public VendorAndProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout rl = new RelativeLayout(mContext);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            VendorAndProductViewHolder viewHolder = new VendorAndProductViewHolder(rl, viewType);
            return viewHolder;
        }

        /**
         * Fills a row by its type. Vendor, product, shipping and summary rows find their vendor
         * through findVendorIndexByPosition, so they depend on the counts from initialize. Click
         * listeners are reattached on every bind.
         */
        @Override
        public void onBindViewHolder(VendorAndProductViewHolder holder, final int position) {
            View view;

            switch (holder.mViewType) {
                case TYPE_ADDRESS_INFO: {
                    // Inflate once into the holder's container and reuse the child on later binds;
                    // every type below follows the same pattern.
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_address_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }

                    // Opening the address manager passes the current id, whether a citizen id is
                    // required, and the last id error so that screen can flag it.
                    RelativeLayout rootArea = (RelativeLayout) view.findViewById(R.id.root_rl);
                    rootArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.1.3");

                            Intent intent = new Intent(mContext, AddressManageActivity.class);
                            intent.putExtra("global", mIsGlobalPurchase);
                            intent.putExtra("addressId", mAddressId);
                            intent.putExtra("forceIdCheck", (mRootRespObject.order.idRequired == 1));
                            intent.putExtra("forceIdCheckErr", mCitizenIdErrMsg);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
                        }
                    });

                    RelativeLayout normalInfoArea = (RelativeLayout) view.findViewById(R.id.normal_info_area);
                    TextView receiverNameTv = (TextView) view.findViewById(R.id.receiver_name_tv);
                    TextView phoneNumberTv = (TextView) view.findViewById(R.id.phone_number_tv);
                    TextView citizenIdTv = (TextView) view.findViewById(R.id.citizen_id_tv);
                    TextView citizenIdErrTv = (TextView) view.findViewById(R.id.citizen_id_err_tv);
                    TextView defaultAddressLabel = (TextView) view.findViewById(R.id.default_address_label);
                    TextView addressTv = (TextView) view.findViewById(R.id.address_tv);
                    TextView noAddressTv = (TextView) view.findViewById(R.id.no_address_tv);

                    // An aid of -1 is treated like a missing address; the "no address" text is
                    // shown instead.
                    if (mAddressObj != null && mAddressObj.aid != -1) {
                        normalInfoArea.setVisibility(View.VISIBLE);
                        noAddressTv.setVisibility(View.GONE);

                        // The upgrade prompt is shown from the bind, so it appears each time this
                        // row is bound while upgrade is positive.
                        if (mAddressObj.upgrade > 0) {
                            showUpgradeRecvAddrDialog();
                        }

                        // The shown address becomes the id that later order requests send as
                        // addressid.
                        mAddressId = mAddressObj.aid;
                        receiverNameTv.setText(mAddressObj.name);
                        phoneNumberTv.setText(mAddressObj.mobile);
                        addressTv.setText(mAddressObj.full);
                        if (mAddressObj.defaultAddr == 1) {
                            defaultAddressLabel.setVisibility(View.VISIBLE);
                        }
                        else {
                            defaultAddressLabel.setVisibility(View.GONE);
                        }

                        // Global orders show the citizen id line: an empty id gets a red request
                        // to complete it, otherwise the number plus any stored error from a failed
                        // confirm.
                        if (mIsGlobalPurchase) {
                            citizenIdTv.setVisibility(View.VISIBLE);
                            String citizenId = mAddressObj.idCard;
                            if (citizenId.equals("")) {
                                citizenIdTv.setTextColor(getResources().getColor(R.color.fontRedE11644));
                                citizenIdTv.setText("需要完善身份证信息");
                                citizenIdErrTv.setVisibility(View.GONE);
                            }
                            else {
                                citizenIdTv.setText("身份证号 " + citizenId);
                                if (mCitizenIdErrMsg == null || mCitizenIdErrMsg.equals("")) {
                                    citizenIdErrTv.setVisibility(View.GONE);
                                }
                                else {
                                    citizenIdErrTv.setVisibility(View.VISIBLE);
                                    citizenIdErrTv.setText(mCitizenIdErrMsg);
                                }
                            }
                        }
                        else {
                            citizenIdErrTv.setVisibility(View.GONE);
                            citizenIdTv.setVisibility(View.GONE);
                        }
                    }
                    else {
                        normalInfoArea.setVisibility(View.GONE);
                        noAddressTv.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case TYPE_VENDOR_INFO: {
                    int vendorIndex = findVendorIndexByPosition(position);

                    mVendorNamePositionForEachVendor.add(vendorIndex, position);

                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_vendor_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    TextView nameTextView = (TextView)view.findViewById(R.id.name_tv);
                    View iconView = view.findViewById(R.id.icon_view);

                    Vendor vendorObj = mVendorObjArray.get(vendorIndex);
                    String vid = vendorObj.venderId + "";
                    String vendorName;
                    // Vendor id 0 gets a fixed label and icon. Other names come from
                    // mVendIdNameMap, filled by assist info, so a name is missing if that reply
                    // failed.
                    if (vid.equals("0")) {
                        vendorName = "京东自营";
                        iconView.setBackgroundResource(R.drawable.icon_vendor_jd);
                    }
                    else {
                        vendorName = mVendIdNameMap.get(vid);
                        iconView.setBackgroundResource(R.drawable.shop_icon);
                    }
                    nameTextView.setText(vendorName);
                    break;
                }
                case TYPE_PRODUCT_INFO: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_order_item, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }

                    ImageView imageView = (ImageView)view.findViewById(R.id.item_image_view);
                    TextView productNameTv = (TextView)view.findViewById(R.id.description_tv);
                    View topDividerView = view.findViewById(R.id.top_divider);
                    // The top divider is hidden for the first product directly below a vendor row.
                    if (position > 1) {
                        if (mViewTypeForEachItem.get(position-1) == TYPE_VENDOR_INFO) {
                            topDividerView.setVisibility(View.INVISIBLE);
                        }
                        else {
                            topDividerView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        topDividerView.setVisibility(View.VISIBLE);
                    }

                    int vendorIndex = findVendorIndexByPosition(position);
                    Vendor vendorObj = mVendorObjArray.get(vendorIndex);

                    int headerDisplayCount = 0;
                    for (int i = 0; i < vendorIndex; i++) {
                        headerDisplayCount += mProductDisplayCountForEachVendor.get(i) + 3;   //每个商家额外加上一个Vendor布局, 一个Shipment布局, 一个Summary布局
                    }

                    // The rows before this product are the address row, N+3 for each earlier
                    // vendor, and this vendor's own row. With product counts 2 and 1, position 7
                    // gives 7 - 5 - 1 - 1 = 0, the first product of vendor 1.
                    int productIndexWithinVendor = position - headerDisplayCount - 1 - 1;  //最前面有一个addrInfo布局, 还有一个vendorInfo布局
                    Product productObj = getProductObjByIndex(vendorObj, productIndexWithinVendor);
                    if (productObj != null) {
                        String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                        ImageLoader.getInstance().displayImage(url, imageView);

                        String name = productObj.mainSku.name;
                        // Html img tags carry a drawable resource id as their source. The drawable
                        // is scaled to 14 dp high with its aspect ratio kept: 40x20 px becomes
                        // 84x42 px at 3x density. An unparsable id makes the getter return null.
                        Html.ImageGetter imgGetter = new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable drawable = null;
                                try {
                                    int id = ConvertUtil.toInt(source);
                                    drawable = getResources().getDrawable(id);
                                    if (drawable != null) {
                                        drawable.setBounds(0, 0,
                                                (int)(ConvertUtil.dip2px(mContext, 14) /
                                                        ConvertUtil.toDouble("" + drawable.getIntrinsicHeight()) *
                                                        drawable.getIntrinsicWidth()),
                                                ConvertUtil.dip2px(mContext, 14));
                                    }
                                } catch (Exception e) {
                                    drawable = null;
                                    e.printStackTrace();
                                }
                                return drawable;
                            }
                        };
                        // Only one badge is shown, in this order of precedence: add-on,
                        // cross-vendor free gift, cross-vendor discount, cross-vendor manzhe.
                        if (productObj.mainSku.isAdditionalPurchase == 1) {    //有加价购
                            name = "<img src='" + R.drawable.icon_additional_purchase + "'/> " + name;
                        }
                        else if (productObj.mainSku.isAcrossVendorMm == 1) {   //有跨店买赠
                            name = "<img src='" + R.drawable.icon_across_vendor_mm + "'/> " + name;
                        }
                        else if (productObj.mainSku.isAcrossVendorMj == 1) {   //有跨店满减
                            name = "<img src='" + R.drawable.icon_across_vendor_mj + "'/> " + name;
                        }
                        else if (productObj.mainSku.isAcrossVendorManzhe == 1) {   //有跨店满折
                            name = "<img src='" + R.drawable.icon_across_vendor_manzhe + "'/> " + name;
                        }
                        productNameTv.setText(Html.fromHtml(name, imgGetter, null));

                        TextView priceTextView = (TextView)view.findViewById(R.id.price_tv);
                        long price1 = productObj.mainSku.promotion.price;
                        long discount = productObj.mainSku.promotion.discount;
                        long finalPrice = price1 - discount;
                        // Prices are in cents: 123456 formats as 1,234.56 with the currency sign
                        // in the CHINA locale, and the grouping comma is removed.
                        String priceString = NumberFormat.getCurrencyInstance(Locale.CHINA).format(finalPrice / 100.0).replace(",", "");
                        priceTextView.setText(priceString);

                        final TextView quantityTextView = (TextView)view.findViewById(R.id.quantity_tv);
                        int quantity = productObj.mainSku.num;
                        quantityTextView.setText("x" + quantity);

                        TextView colorSizeTv = (TextView)view.findViewById(R.id.color_and_size_tv);
                        MainSku mainSkuObj = productObj.mainSku;
                        // Color and size are joined with ", " only when both are present; when
                        // both are empty the line is hidden.
                        if (mainSkuObj.color.equals("") && mainSkuObj.size.equals("")) {
                            colorSizeTv.setVisibility(View.GONE);
                        }
                        else {
                            colorSizeTv.setVisibility(View.VISIBLE);
                            String color = mainSkuObj.color;
                            String size = mainSkuObj.size;
                            String colorAndSize = color + ((color.equals("") || size.equals(""))? "" :", ") + size;
                            colorSizeTv.setText(colorAndSize);
                        }

                        View support7DayLabel = view.findViewById(R.id.return_goods_guarantee_label_tv);
                        TextView supportSevenDayTv = (TextView)view.findViewById(R.id.return_goods_guarantee_tv);
                        // is7Day 0 picks the first label and icon; any other value picks the
                        // second.
                        if (productObj.mainSku.is7Day == 0) {
                            supportSevenDayTv.setText("支持7天无理由退货");
                            support7DayLabel.setBackgroundResource(R.drawable.icon_support_7days);
                        }
                        else {
                            supportSevenDayTv.setText("不支持7天无理由退货");
                            support7DayLabel.setBackgroundResource(R.drawable.icon_dont_support_7days);
                        }

                        View couponAvailabilityArea = view.findViewById(R.id.coupon_availability_area);
                        // The notice appears when either coupon kind is disallowed. The three
                        // texts cover both kinds, only isCanUseJQ, or only isCanUseDQ.
                        if (productObj.mainSku.isCanUseJQ == 0 || productObj.mainSku.isCanUseDQ == 0) {
                            couponAvailabilityArea.setVisibility(View.VISIBLE);
                            TextView couponAvailTv = (TextView)couponAvailabilityArea.findViewById(R.id.coupon_availability_tv);
                            if (productObj.mainSku.isCanUseJQ == 0 && productObj.mainSku.isCanUseDQ == 0) {
                                couponAvailTv.setText("不支持使用京东券");
                            }
                            else if (productObj.mainSku.isCanUseJQ == 0) {
                                couponAvailTv.setText("不支持使用京券");
                            }
                            else {
                                couponAvailTv.setText("不支持使用东券");
                            }
                        }
                        else {
                            couponAvailabilityArea.setVisibility(View.GONE);
                        }

                        RelativeLayout changeQuantityArea = (RelativeLayout)view.findViewById(R.id.change_quantity_area);
                        // Quantity can be edited only for an instant buy that shows exactly one
                        // product row; bag orders and multi-row orders hide the control.
                        if (mStartMode == START_MODE_FROM_SHOPPING_BAG) {
                            changeQuantityArea.setVisibility(View.GONE);
                        }
                        else if (mStartMode == START_MODE_INSTANT_BUY && mTotalProductDisplayCount == 1) {
                            PtagUtils.addPtag("7260.1.18");
                            changeQuantityArea.setVisibility(View.VISIBLE);

                            final ImageView decreaseQuantityBtn = (ImageView)changeQuantityArea.findViewById(R.id.decrease_quantity_btn);
                            final ImageView increaseQuantityBtn = (ImageView)changeQuantityArea.findViewById(R.id.increase_quantity_btn);
                            final TextView changeQuantityTextView = (TextView)changeQuantityArea.findViewById(R.id.change_quantity_tv);

                            // mQuantity is resynced from the server's quantity on every bind, so
                            // the button states reflect what the server accepted.
                            mQuantity = quantity;
                            changeQuantityTextView.setText("" + mQuantity);
                            if (mQuantity <= 1) {
                                decreaseQuantityBtn.setEnabled(false);
                                increaseQuantityBtn.setEnabled(true);
                            }
                            else if (mQuantity >= 200) {
                                decreaseQuantityBtn.setEnabled(true);
                                increaseQuantityBtn.setEnabled(false);
                            }
                            else {
                                decreaseQuantityBtn.setEnabled(true);
                                increaseQuantityBtn.setEnabled(true);
                            }

                            changeQuantityTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.19");
                                    showEditQuantityDialog();
                                }
                            });

                            decreaseQuantityBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.19");
                                    if (mQuantity > 1) {
                                        mQuantity--;
                                        if (mQuantity == 1) {
                                            decreaseQuantityBtn.setEnabled(false);
                                            decreaseQuantityBtn.setClickable(false);
                                        }
                                        if (mQuantity < 200) {
                                            increaseQuantityBtn.setEnabled(true);
                                            increaseQuantityBtn.setEnabled(true);
                                        }
                                        changeQuantityTextView.setText("" + mQuantity);
                                        quantityTextView.setText("x" + mQuantity);
                                        // Each step rewrites the commlist and reloads the whole
                                        // order, so the server reprices the new quantity and
                                        // clears beans and cards.
                                        mCommList = generateCommlistString();

                                        fetchOrderInfo(0, 1, 1);
                                    }
                                }
                            });

                            increaseQuantityBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.19");
                                    mQuantity++;
                                    if (mQuantity > 1) {
                                        decreaseQuantityBtn.setEnabled(true);
                                        decreaseQuantityBtn.setClickable(true);
                                    }
                                    if (mQuantity >= 200) {
                                        // The increment clamps at 200 and disables the button
                                        // there, matching the limit of the edit dialog.
                                        mQuantity = 200;
                                        increaseQuantityBtn.setEnabled(false);
                                        increaseQuantityBtn.setClickable(false);
                                    }
                                    changeQuantityTextView.setText("" + mQuantity);
                                    quantityTextView.setText("x" + mQuantity);
                                    mCommList = generateCommlistString();

                                    fetchOrderInfo(0, 1, 1);
                                }
                            });

                        }
                        else {
                            changeQuantityArea.setVisibility(View.GONE);
                        }

                        LinearLayout giftArea = (LinearLayout)view.findViewById(R.id.gift_area);
                        // Rebuilt on every bind because a recycled row still holds the gift views
                        // of an earlier product.
                        giftArea.removeAllViews();

                        int giftSkuCount = 0;
                        int giftJdBeanCount;

                        if (productObj.gifts != null) {
                            giftArea.setVisibility(View.VISIBLE);
                            Gifts giftsObj = productObj.gifts;
                            if (giftsObj.skus != null) {
                                ArrayList<GiftSku> skusObjArray = giftsObj.skus;
                                giftSkuCount = skusObjArray.size();
                                for (int j = 0; j < giftSkuCount; j++) {
                                    GiftSku skuObj = skusObjArray.get(j);
                                    String skuName = skuObj.name;
                                    int num = skuObj.num;
                                    int isAccessory = skuObj.isAccessory;
                                    View giftView = View.inflate(OrderConfirmActivity.this, R.layout.layout_product_gift, null);
                                    TextView giftTv = (TextView) giftView.findViewById(R.id.gift_tv);
                                    TextView giftCountTv = (TextView) giftView.findViewById(R.id.gift_count_tv);
                                    if (isAccessory == 0) {
                                        giftTv.setText("[赠品]" + skuName);
                                        giftCountTv.setText("x" + num);
                                    } else {
                                        giftTv.setText("[附件]" + skuName);
                                        giftCountTv.setText("x" + num);
                                    }
                                    giftArea.addView(giftView);
                                }
                            }
                        }

                        MainSku.Promotion promotionObj = productObj.mainSku.promotion;
                        // score is the number of beans the product returns; a positive value adds
                        // its own line.
                        giftJdBeanCount = promotionObj.score;
                        if (giftJdBeanCount > 0) {
                            giftArea.setVisibility(View.VISIBLE);
                            View giftView = View.inflate(OrderConfirmActivity.this, R.layout.layout_product_gift, null);
                            TextView giftTv = (TextView) giftView.findViewById(R.id.gift_tv);
                            giftTv.setText("[返京豆]" + giftJdBeanCount);
                            giftArea.addView(giftView);
                        }

                        // Each donated coupon gets a prefix by type, its quota formatted as
                        // currency, and its ad text in parentheses when non-empty.
                        if (promotionObj.donatedCouponList.size() > 0) {
                            giftArea.setVisibility(View.VISIBLE);

                            for (DonatedCouponItem donatedCouponItem : promotionObj.donatedCouponList) {
                                TextView textView = new TextView(OrderConfirmActivity.this);
                                textView.setTextSize(12);
                                textView.setTextColor(getResources().getColor(R.color.fontBody666666));
                                String prefix = "";
                                switch (donatedCouponItem.type) {
                                    case COUPON_JING:
                                        prefix = "赠京券";
                                        break;
                                    case COUPON_DONG:
                                        prefix = "赠东券";
                                        break;
                                    case COUPON_SHIPPING:
                                        prefix = "赠免运费券";
                                        break;
                                    default:
                                        break;
                                }
                                String text = prefix;
                                text += NumberFormat.getCurrencyInstance(Locale.CHINA).format(donatedCouponItem.quota).replace(",", "");
                                if (!donatedCouponItem.ad.equals("")) {
                                    text += "(" + donatedCouponItem.ad + ")";
                                }
                                textView.setGravity(Gravity.CENTER_VERTICAL);
                                textView.setText(text);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.topMargin = ConvertUtil.dip2px(textView.getContext(), 15);
                                giftArea.addView(textView, lp);
                            }
                        }

                        // The area stays visible only if at least one of gifts, returned beans or
                        // donated coupons is present.
                        if (giftSkuCount == 0 && giftJdBeanCount == 0 && promotionObj.donatedCouponList.size() == 0) {
                            giftArea.setVisibility(View.GONE);
                        }

                        LinearLayout ybArea = (LinearLayout)view.findViewById(R.id.yb_area);
                        ybArea.removeAllViews();
                        // Each service item shows its name, unit price in cents and count; the
                        // area is cleared first for the same recycling reason as the gift area.
                        if (productObj.ybList.size() > 0) {
                            ybArea.setVisibility(View.VISIBLE);

                            for (Yb yb : productObj.ybList) {
                                View ybView = View.inflate(OrderConfirmActivity.this, R.layout.layout_yb, null);
                                TextView ybTv = (TextView)ybView.findViewById(R.id.yb_tv);
                                TextView ybPriceTv = (TextView)ybView.findViewById(R.id.yb_price_tv);
                                TextView ybCountTv = (TextView)ybView.findViewById(R.id.yb_count_tv);

                                ybTv.setText("[京东服务]" + yb.ybsku.name);
                                ybPriceTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(yb.ybsku.promotion.discountPrice / 100.0).replace(",", ""));
                                ybCountTv.setText("x" + yb.ybsku.num);
                                ybArea.addView(ybView);
                            }
                        }
                        else {
                            ybArea.setVisibility(View.GONE);
                        }

                        TextView priceDescTv = (TextView)view.findViewById(R.id.price_desc_tv);
                        // The price note opens a fixed explanatory dialog; it changes no data.
                        priceDescTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
                                dialog.setMessage("价格说明", "因可能存在系统缓存、页面更新导致价格变动异常等不确定性情况出现，商品售价以本结算页商品价格为准；如有疑问，请您理解联系销售商咨询。");
                                dialog.setOkButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                    }
                    break;
                }
                case TYPE_VENDOR_SUMMARY_INFO: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_vendor_summary_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    TextView productCountTv = (TextView)view.findViewById(R.id.product_count_tv);
                    TextView priceTv = (TextView)view.findViewById(R.id.price_tv);

                    // Vendor total in cents: net price times quantity for each product row, plus
                    // each service price times its count, plus freight unless fees are hidden. Two
                    // items at 4500 each with freight 600 show 96.00.
                    int vendorIndex = findVendorIndexByPosition(position);
                    productCountTv.setText("共" + mProductQuantityForEachVendor.get(vendorIndex) + "件商品");

                    Vendor vendorObj = mVendorObjArray.get(vendorIndex);
                    long totalPrice = 0;
                    for (int i=0; i<mProductDisplayCountForEachVendor.get(vendorIndex); i++) {
                        Product productObj = getProductObjByIndex(vendorObj, i);
                        MainSku.Promotion promotionJsonObj = productObj.mainSku.promotion;
                        int num = productObj.mainSku.num;
                        totalPrice += (promotionJsonObj.price - promotionJsonObj.discount) * num;

                        if (productObj.ybList.size() > 0) {
                            for (Yb yb : productObj.ybList) {
                                totalPrice += yb.ybsku.num * yb.ybsku.promotion.discountPrice;
                            }
                        }
                    }
                    if (!mVendorShouldHideShippingFee) {
                        totalPrice += vendorObj.freight;
                    }
                    priceTv.setText(NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalPrice / 100.0).replace(",", ""));
                    break;
                }
                case TYPE_SHIPPING_INFO: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_shipping_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);
                    // Listener, arrow and fee text are reset first, because a recycled row may
                    // still carry a clickable delivery-time state.
                    rootArea.setOnClickListener(null);
                    TextView extraTv = (TextView)view.findViewById(R.id.extra_tv);
                    TextView shippingTimeTv = (TextView)view.findViewById(R.id.shipping_time_tv);
                    View rightArrowView = view.findViewById(R.id.right_arrow_view);
                    rightArrowView.setVisibility(View.GONE);

                    int vendorIndex = findVendorIndexByPosition(position);
                    Vendor vendorObj = mVendorObjArray.get(vendorIndex);

                    final int shippingFee = vendorObj.freight;
                    String text = "";
                    if (!mVendorShouldHideShippingFee) {
                        if (shippingFee > 0) {
                            text += " 运费" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(shippingFee / 100.0).replace(",", "");
                        } else {
                            text += " 免运费";
                        }
                    }
                    HashSet<Integer> shipments = mShipmentForEachVendor.get(vendorIndex);
                    // Shipment options are checked in order, so SHIPMENT_JD takes precedence over
                    // SHIPMENT_JD_3RD and SHIPMENT_SOP_3RD.
                    if (shipments.contains(SHIPMENT_JD)) {    //有京东配送的选项
                        // The delivery time is shown and editable only when the selected date and
                        // time match a calendar entry; the row then grows to 65 dp and opens
                        // ShipmentOptionActivity with the current selection.
                        if (m311ShipmentObj != null) {
                            rightArrowView.setVisibility(View.VISIBLE);
                            String date = m311ShipmentObj.selectDate;
                            String time = m311ShipmentObj.selectTime;
                            ArrayList<Calendar> calendarObjArray = m311ShipmentObj.calendar;
                            Calendar dateObj = null;
                            for (int i = 0; i < calendarObjArray.size(); i++) {
                                Calendar calendarObj = calendarObjArray.get(i);
                                if (calendarObj.date.equals(date) && calendarObj.time.equals(time)) {
                                    dateObj = calendarObj;
                                    break;
                                }
                            }

                            if (dateObj != null) {
                                ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                                layoutParams.height = ConvertUtil.dip2px(mContext, 65);
                                text = "京东配送" + text;
                                extraTv.setText(text);

                                text = dateObj.date + " " + NAME_FOR_EACH_WEEK_DAY[dateObj.week] + " " + dateObj.time;
                                shippingTimeTv.setVisibility(View.VISIBLE);
                                shippingTimeTv.setText(text);
                                rootArea.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PtagUtils.addPtag("7260.1.4");

                                        Intent intent = new Intent(mContext, ShipmentOptionActivity.class);
                                        intent.putExtra("311shipment", m311ShipmentObj);
                                        intent.putExtra("shippingFee", shippingFee);
                                        intent.putExtra("mode", mStartMode);
                                        intent.putExtra("globalPurchase", mIsGlobalPurchase);

                                        startActivityForResult(intent, REQUEST_CODE_SELECT_SHIPPING_TIME);
                                    }
                                });
                            }
                        }
                        else {
                            // Without a delivery-time reply the row stays at 45 dp with only the
                            // carrier label and fee.
                            ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                            layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                            shippingTimeTv.setVisibility(View.GONE);
                            extraTv.setText("京东配送" + text);
                        }
                    }
                    else if (shipments.contains(SHIPMENT_JD_3RD)) {
                        ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                        layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                        shippingTimeTv.setVisibility(View.GONE);
                        extraTv.setText("京东第三方快递" + text);
                    }
                    else if (shipments.contains(SHIPMENT_SOP_3RD)) {
                        ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                        layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                        shippingTimeTv.setVisibility(View.GONE);
                        extraTv.setText("快递" + text);
                    }
                    break;
                }
                case TYPE_INVOICE_INFO: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_invoice_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        TextView invoiceDetailTextView = (TextView)view.findViewById(R.id.info_tv);
                        RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);
                        rootArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PtagUtils.addPtag("7260.1.6");

                                Intent intent = new Intent(OrderConfirmActivity.this, InvoiceActivity.class);
                                intent.putExtra("mode", mStartMode);
                                intent.putExtra("invoice", mInvoiceObj);
                                startActivityForResult(intent, REQUEST_CODE_SELECT_INVOICE_DETAIL);
                            }
                        });

                        // A null selection is replaced by an empty Invoice so the reads below and
                        // InvoiceActivity get an object.
                        if (mInvoiceObj == null) {
                            mInvoiceObj = new Invoice();
                        }
                        String text = "";
                        int selectedType = mInvoiceObj.selectedType;
                        if (selectedType == INVOICE_TYPE_NORMAL) {    //普通发票
                            text += "普通发票";
                            Invoice.Normal normalObj = mInvoiceObj.normal;
                            int selectTitle = normalObj.selectedTitle;
                            if (selectTitle == INVOICE_TITLE_INDIVIDUAL) {
                                text += " 个人";
                            }
                            else if (selectTitle == INVOICE_TITLE_COMPANY) {
                                text += " " + normalObj.companyName;
                            }
                            if (!normalObj.selectContentName.equals("")) {
                                text += " " + normalObj.selectContentName;
                            }
                            else {
                                // Without a stored content name, the id is looked up in
                                // getContentNameById.
                                String contentName = getContentNameById(normalObj.selectContent);
                                text += " " + contentName;
                            }
                        } else if (selectedType == INVOICE_TYPE_VAT) { //增值税发票
                            text += "增值税发票";
                            Invoice.Vat vatObj = mInvoiceObj.vat;
                            text += " " + vatObj.companyName;
                            if (!vatObj.selectContentName.equals("")) {
                                text += " " + vatObj.selectContentName;
                            }
                        } else if (selectedType == INVOICE_TYPE_ELECTRONIC) { //电子发票
                            text += "电子发票";
                            Invoice.Electronic electronicObj = mInvoiceObj.electronic;
                            int selectedTitle = electronicObj.selectedTitle;
                            if (selectedTitle == INVOICE_TITLE_INDIVIDUAL) {
                                text += " 个人";
                            }
                            else if (selectedTitle == INVOICE_TITLE_COMPANY) {
                                if (!electronicObj.companyName.equals("")) {
                                    text += " " + electronicObj.companyName;
                                }
                            }
                            if (!electronicObj.selectContentName.equals("")) {
                                text += " " + electronicObj.selectContentName;
                            }
                        }

                        invoiceDetailTextView.setText(text);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_JD_COUPON_INFO: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_jd_coupon_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        TextView couponInfoTextView = (TextView)view.findViewById(R.id.info_tv);
                        RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);

                        // The row can be tapped only while some coupon exists. Its text shows the
                        // used count and discount, the usable count, or that none is usable.
                        if (mUsableCouponObjArray != null) {
                            int usableCouponCount = mUsableCouponObjArray.size();
                            if (usableCouponCount > 0 || mUnusableCouponObjArray.size() > 0) {
                                rootArea.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PtagUtils.addPtag("7260.1.1");
                                        Intent intent = new Intent(mContext, CouponActivity.class);
                                        intent.putExtra("global", mIsGlobalPurchase);
                                        intent.putExtra("mode", mStartMode);
                                        intent.putExtra("usableCoupons", mUsableCouponObjArray);
                                        intent.putExtra("unusableCoupons", mUnusableCouponObjArray);
                                        startActivityForResult(intent, REQUEST_CODE_SELECT_COUPON);
                                    }
                                });
                            }
                            else {
                                rootArea.setOnClickListener(null);
                            }
                            if (usableCouponCount > 0) {    //有可用券
                                if (mUsedCouponCount > 0) {
                                    String text = "已使用" + mUsedCouponCount + "张，抵" +
                                            NumberFormat.getCurrencyInstance(Locale.CHINA).format(mTotalCouponDiscount / 100.0).replace(",", "");
                                    couponInfoTextView.setText(text);
                                } else {
                                    String text = "有" + usableCouponCount + "张可用";
                                    couponInfoTextView.setText(text);
                                }
                            }
                            else {
                                couponInfoTextView.setText("无可用券");
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_JD_GIFT_CARD_INFO: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_jd_gift_card_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        final TextView extraTv = (TextView)view.findViewById(R.id.info_tv);
                        final RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, JdCardActivity.class);
                                intent.putExtra("startMode", mStartMode);
                                intent.putExtra("globalPurchase", mIsGlobalPurchase);
                                intent.putExtra("giftCards", mGiftCardTypeList);
                                intent.putExtra("totalPrice", mOrderPriceObj.totalPrice);
                                startActivityForResult(intent, REQUEST_CODE_SELECT_GIFT_CARD);
                            }
                        };
                        // The row opens JdCardActivity only when the user has any gift card; its
                        // text shows the selected count and discount, the available count, or
                        // none.
                        if (mTotalGiftCardCount > 0) {
                            rootArea.setOnClickListener(onClickListener);
                        }

                        if (mSelectedGiftCardCount > 0) {   //已选礼品卡
                            extraTv.setText("已使用" + mSelectedGiftCardCount + "张, 抵" +
                                    NumberFormat.getCurrencyInstance(Locale.CHINA).format(mGiftCardDiscount / 100.0).replace(",", ""));
                        }
                        else if (mAvailableGiftCardCount > 0) {  //有可选礼品卡
                            extraTv.setText(mAvailableGiftCardCount + "张可用，未使用");
                        }
                        else {  //没有可选礼品卡
                            extraTv.setText("无可用");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_JD_BEAN_INFO: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_jd_bean_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        TextView beanInfoTextView = (TextView)view.findViewById(R.id.total_jd_bean_tv);
                        mJdBeanDiscountPriceTv = (TextView)view.findViewById(R.id.discount_price_tv);
                        mUsedJdBeanTv = (TextView)view.findViewById(R.id.used_jd_bean_tv);

                        ImageView questionButton = (ImageView)view.findViewById(R.id.question_btn);
                        questionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
                                dialog.setMessage("京豆使用规则", "1. 消费时100京豆可抵1元现金使用，京豆支付不得超过每笔订单应支付金额的50%；\n" +
                                        "\n" +
                                        "2. 可使用的京豆数量为1000的整数倍，如1000、2000、3000等京豆数；\n" +
                                        "\n" +
                                        "3. 用户获得但未使用的京豆，将在下一个自然年底过期；");
                                dialog.setOkButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        Button dropDownBtn = (Button)view.findViewById(R.id.drop_down_btn);
                        final LinearLayout selectJdBeanArea = (LinearLayout)view.findViewById(R.id.select_bean_area);
                        final LinearLayout usedJdBeanArea = (LinearLayout)view.findViewById(R.id.used_jd_bean_area);

                        // Beans need at least 1000; below that the selection controls are hidden.
                        // Otherwise the drop-down offers multiples of 1000 up to the usable amount
                        // in descending order: usable 2500 gives limit 3 and entries 2000, 1000,
                        // 0.
                        if (mTotalJdBeanCount < 1000) {
                            mJdBeanDiscountPriceTv.setVisibility(View.GONE);
                            selectJdBeanArea.setVisibility(View.GONE);
                            beanInfoTextView.setText("共有" + mTotalJdBeanCount + "京豆, 不够1000的整数倍，不可用");
                        }
                        else {
                            mJdBeanDiscountPriceTv.setVisibility(View.VISIBLE);
                            selectJdBeanArea.setVisibility(View.VISIBLE);
                            int limit = (int)(mUsableJdBeanCount / 1000 + 1);
                            final ArrayList<Integer> entries = new ArrayList<Integer>();
                            for (int j = limit; j > 0; j--) {
                                entries.add((j - 1) * 1000);
                            }
                            beanInfoTextView.setText("共有" + mTotalJdBeanCount + "京豆");

                            // The discount shown is used beans divided by mJdBeanRate: 1000 beans
                            // at rate 100 show 10.00.
                            mJdBeanDiscountPriceTv.setText("抵" + NumberFormat.getCurrencyInstance(Locale.CHINA).format((float)mUsedJdBeanCount / mJdBeanRate).replace(",", ""));
                            mUsedJdBeanTv.setText("" + mUsedJdBeanCount);
                            mUsedJdBeanTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.7");
                                    showDropDownMenu(entries, usedJdBeanArea);
                                }
                            });
                            dropDownBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.7");
                                    showDropDownMenu(entries, usedJdBeanArea);
                                }
                            });
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_SAVED_MONEY_INFO: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_saved_money_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        TextView discountTv = (TextView)view.findViewById(R.id.info_tv);
                        RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);
                        rootArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PtagUtils.addPtag("7260.1.5");
                                Intent intent = new Intent(OrderConfirmActivity.this, PromotionActivity.class);
                                intent.putExtra("mode", mStartMode);
                                intent.putParcelableArrayListExtra("venderCart", mVendorObjArray);
                                intent.putExtra("orderPromo", mOrderPromoObj);
                                intent.putExtra("selectedPromotion", mSelectedPromoArray);
                                startActivityForResult(intent, REQUEST_CODE_SELECT_PROMOTION);
                            }
                        });
                        String text = "";
                        // When the order's cachBack differs from the locally summed mf-suit
                        // discount, the server's figure is shown.
                        if (mTotalCashBackDiscount > 0) {
                            int cashBackDiscount = mTotalCashBackDiscount;
                            if (mOrderPriceObj != null) {
                                if (mTotalCashBackDiscount == mOrderPriceObj.cachBack) {
                                    cashBackDiscount = mTotalCashBackDiscount;
                                }
                                else {
                                    cashBackDiscount = mOrderPriceObj.cachBack;
                                }
                            }
                            text += "已优惠: " + NumberFormat.getCurrencyInstance(Locale.CHINA).format(cashBackDiscount / 100.0).replace(",", "");
                        }
                        if (mGiftAvailableForOrder) {
                            // The gift part shows the selected count if any gift is selected,
                            // otherwise a hint that gifts can be chosen.
                            text += (text.equals("") ? "" : ", ") + (mSelectedGiftCountForOrder > 0 ? "已选" + mSelectedGiftCountForOrder + "件赠品" : "可选赠品");
                        }
                        discountTv.setText(text);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case TYPE_LEAVE_MESSAGE_TO_VENDOR: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_leave_message_to_vendor, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    RelativeLayout rootArea = (RelativeLayout) view.findViewById(R.id.root_rl);
                    // For a global order with no coupons, gift cards, beans, saved money or gifts,
                    // none of the coupon or saved-money rows sits above the message box, so its
                    // top margin is removed.
                    if (mIsGlobalPurchase
                            && mUsableCouponObjArray.size() == 0
                            && mUnusableCouponObjArray.size() == 0
                            && mTotalGiftCardCount == 0
                            && mTotalJdBeanCount == 0
                            && mTotalCashBackDiscount == 0
                            && !mGiftAvailableForOrder) {
                        ((RelativeLayout.LayoutParams) rootArea.getLayoutParams()).topMargin = 0;
                    } else {
                        ((RelativeLayout.LayoutParams) rootArea.getLayoutParams()).topMargin = ConvertUtil.dip2px(OrderConfirmActivity.this, 15);
                    }
                    // Kept so confirmOrder can read the remark; this row is always listed, so the
                    // field exists once the list has been bound.
                    mMessageEditText = (EditText) view.findViewById(R.id.message_edit_text);
                    break;
                }
                case TYPE_TOTAL_PRICE_INFO: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_total_price, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    TextView totalPriceTextView = (TextView)view.findViewById(R.id.total_price_tv);
                    if (mOrderPriceObj != null) {
                        long totalPrice = mOrderPriceObj.totalPrice;
                        String priceString = NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalPrice / 100.0).replace(",", "");
                        totalPriceTextView.setText(priceString);

                        final int totalTaxAmount = mOrderPriceObj.orderTaxAmount;
                        // The fee line appears when vendor fees are hidden or tax is charged. With
                        // tax, the last five characters (the link label and the closing
                        // parenthesis) open TaxDetailPopupWindow, and the color span stops one
                        // short so the parenthesis stays uncolored.
                        if (mVendorShouldHideShippingFee || totalTaxAmount > 0) {
                            int shippingFee = mOrderPriceObj.shippingFee;
                            String shippingFeeText = "含运费" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(shippingFee / 100.0).replace(",", "");
                            TextView shippingAndTaxFeeTv = (TextView) view.findViewById(R.id.shipping_and_tax_fee_tv);
                            shippingAndTaxFeeTv.setVisibility(View.VISIBLE);
                            shippingAndTaxFeeTv.setText(shippingFeeText);

                            if (totalTaxAmount > 0) {
                                String taxFeeText = ", 含税费" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalTaxAmount / 100.0).replace(",", "") + " 税费详情";
                                String text = "(" + shippingFeeText + taxFeeText + ")";
                                SpannableString ss = new SpannableString(text);
                                ss.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        Intent intent = new Intent(widget.getContext(), TaxDetailPopupWindow.class);
                                        intent.putParcelableArrayListExtra("vendorCart", mVendorObjArray);
                                        intent.putExtra("totalTax", totalTaxAmount);
                                        startActivity(intent);
                                    }
                                }, text.length() - 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fontBlue3D82D8)),
                                        text.length() - 5, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                shippingAndTaxFeeTv.setText(ss);
                                shippingAndTaxFeeTv.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                shippingFeeText = "(" + shippingFeeText + ")";
                                shippingAndTaxFeeTv.setText(shippingFeeText);
                            }
                        }
                    }
                    break;
                }
                case TYPE_WECHAT_PAY: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_wechat_pay, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    Button button = (Button)view.findViewById(R.id.wechat_pay_btn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.9");
                            // Channel 2 with pay type 0; on success WechatPayConfirmOrderListener
                            // fetches the gateway parameters.
                            confirmOrder(0, 2, new WechatPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case TYPE_PAY_UPON_ARRIVAL: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_pay_upon_arrival, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.1.14");
                            startPayUponArrival();
                        }
                    };
                    view.findViewById(R.id.pay_upon_arrival_btn).setOnClickListener(onClickListener);
                    break;
                }
                case TYPE_JD_PAY: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_jd_pay, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    view.findViewById(R.id.jd_pay_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.1.2");
                            // Channel 3; on success JDPayConfirmOrderListener requests the gateway
                            // form and startJdPay opens JdPayActivity.
                            confirmOrder(0, 3, new JDPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case TYPE_QQ_WALLET_PAY: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_qq_wallet_pay, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    // The QQ wallet layout reuses the wechat_pay_btn id; channel 4 routes the
                    // result to QQWalletPayConfirmOrderListener.
                    Button button = (Button)view.findViewById(R.id.wechat_pay_btn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmOrder(0, 4, new QQWalletPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case TYPE_INPUT_PASSWORD_AREA: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_input_password, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    // Kept so confirmOrder and startPayUponArrival can read and highlight it; this
                    // row exists only when a password is required.
                    mPasswordEditText = (EditText)view.findViewById(R.id.password_et);
                    mPasswordEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Typing restores the plain background that replaced the highlight
                            // shown for an empty field.
                            if (s != null && s.length() > 0) {
                                mPasswordEditText.setBackgroundColor(getResources().getColor(R.color.grayF2F2F2));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // An empty field is focused and highlighted on every bind, so the user sees at
                    // once that a password is needed.
                    if (mPasswordEditText.getText().toString().equals("")) {
                        mPasswordEditText.requestFocus();
                        mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                    }
                    // The reset link opens the password page through the same webViewPage deep
                    // link used for the order page.
                    View resetPasswordTextView = view.findViewById(R.id.reset_password_tv);
                    resetPasswordTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = "http://m.shop.example/my/password.shtml";
                                Intent i = new Intent();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("url", url);
                                jsonObject.put("from", "app");
                                jsonObject.put("ref", url);
                                i.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                                        + Uri.encode(jsonObject.toString())));
                                startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case TYPE_SUBMIT_ORDER: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_submit_order, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    view.findViewById(R.id.submit_order_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Listed only for a zero total, where assets cover the whole price:
                            // pay type 0 and channel 0, with no payment app involved.
                            confirmOrder(0, 0, new UserAssetPayConfirmOrderListener());
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Rebuilds mViewTypeForEachItem on every call and returns its size. The order is: address;
         * per vendor a vendor row, its product rows, shipping and summary; the optional
         * saved-money, invoice, coupon, gift-card, bean and password rows; message and total; then
         * either the submit row or the available pay rows. One non-global vendor with 2 products,
         * nothing optional, WeChat but not QQ, no pay upon arrival and a nonzero total gives 11.
         */
        @Override
        public int getItemCount() {
            int vendorCount = mVendorObjArray.size() ;
            int totalRecyclerViewItemCount = 0 ;

            mViewTypeForEachItem.clear();
            mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_ADDRESS_INFO) ;
            ++totalRecyclerViewItemCount ;
            for (int i = 0; i < vendorCount; ++i) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_VENDOR_INFO) ;
                ++totalRecyclerViewItemCount ;
                for (int j = 0; j < mProductDisplayCountForEachVendor.get(i); ++j) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_PRODUCT_INFO) ;
                    ++totalRecyclerViewItemCount ;
                }
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_SHIPPING_INFO) ;
                ++totalRecyclerViewItemCount ;
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_VENDOR_SUMMARY_INFO) ;
                ++totalRecyclerViewItemCount ;
            }
            if (mTotalCashBackDiscount > 0 || mGiftAvailableForOrder) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_SAVED_MONEY_INFO) ;
                ++totalRecyclerViewItemCount ;
            }
            if (!mIsGlobalPurchase) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_INVOICE_INFO) ;
                ++totalRecyclerViewItemCount ;
            }
            if (mUsableCouponObjArray.size() > 0 || mUnusableCouponObjArray.size() > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_JD_COUPON_INFO) ;
                ++totalRecyclerViewItemCount ;
            }

            if (!mIsGlobalPurchase && mTotalGiftCardCount > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_JD_GIFT_CARD_INFO) ;
                ++totalRecyclerViewItemCount ;
            }
            if (!mIsGlobalPurchase && mTotalJdBeanCount > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_JD_BEAN_INFO) ;
                ++totalRecyclerViewItemCount ;
            }

            // Same test as confirmOrder's password check, so the field exists whenever it is
            // required.
            if ((mCouponUsed && mUsedCouponTypeArray.contains(COUPON_JING)) || mGiftCardUsed || mJdBeanUsed) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_INPUT_PASSWORD_AREA) ;
                ++totalRecyclerViewItemCount ;
            }

            mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_LEAVE_MESSAGE_TO_VENDOR) ;
            ++totalRecyclerViewItemCount ;

            mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_TOTAL_PRICE_INFO) ;
            ++totalRecyclerViewItemCount ;

            if (mOrderPriceObj != null && mOrderPriceObj.totalPrice == 0) {//订单总价为0时，不需要显示其他支付方式
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_SUBMIT_ORDER);
                ++totalRecyclerViewItemCount;
            } else {
                if (mIsInstallWX) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_WECHAT_PAY); //微信支付
                    ++totalRecyclerViewItemCount;
                }

                if (!mIsGlobalPurchase && mIsInstallQQ) {//境外购时不选择qq支付方式
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_QQ_WALLET_PAY); //QQ钱包
                    ++totalRecyclerViewItemCount;
                }

                if (mSupportPayUponArrival) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_PAY_UPON_ARRIVAL); //货到付款
                    ++totalRecyclerViewItemCount;
                }
                // The JdPay row is always offered when the total is nonzero, whatever apps are
                // installed.
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, TYPE_JD_PAY);
                ++totalRecyclerViewItemCount;
            }

            return totalRecyclerViewItemCount ;
        }

        /**
         * Relies on getItemCount having rebuilt mViewTypeForEachItem for the current data.
         */
        @Override
        public int getItemViewType(int position) {
            return mViewTypeForEachItem.get(position) ;
        }
    }

    /**
     * Carries the four parallel lists so the next step of the chain gets the same data. Both
     * outcomes continue to the mz add-on step, and only a reply with errId 0 posts
     * ShopcartChangeEvent.
     */
    private class RmvProductGiftCmdyListener extends HttpListener<RmvCmdy.Req, RmvCmdy.Resp> {
        private ArrayList<Long> skus ;
        private ArrayList<Integer> outOfStockTypeForEachItem ;
        private ArrayList<Object> productObjForEachItem ;
        private ArrayList<String> extraInfoForEachItem ;

        public RmvProductGiftCmdyListener(ArrayList<Long> skus, ArrayList<Integer> outOfStockTypeForEachItem,
                ArrayList<Object> productObjForEachItem, ArrayList<String> extraInfoForEachItem) {
            this.skus = skus ;
            this.outOfStockTypeForEachItem = outOfStockTypeForEachItem ;
            this.productObjForEachItem = productObjForEachItem ;
            this.extraInfoForEachItem = extraInfoForEachItem ;
        }

        @Override
        public void onFailure(String url, RmvCmdy.Req req, Exception e) {
            requestToRmvMzGiftCmdy(skus, outOfStockTypeForEachItem, productObjForEachItem, extraInfoForEachItem);
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, RmvCmdy.Req req, RmvCmdy.Resp resp) {
            requestToRmvMzGiftCmdy(skus, outOfStockTypeForEachItem, productObjForEachItem, extraInfoForEachItem);
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
                }
            }
        }
    }

    /**
     * Same pattern for the mz add-on step, always continuing with requestToUncheckCmdy.
     */
    private class RmvMzGiftCmdyListener extends HttpListener<RmvCmdy.Req, RmvCmdy.Resp> {
        private ArrayList<Long> skus ;
        private ArrayList<Integer> outOfStockTypeForEachItem ;
        private ArrayList<Object> productJsonObjForEachItem ;
        private ArrayList<String> extraInfoForEachItem ;

        public RmvMzGiftCmdyListener(ArrayList<Long> skus, ArrayList<Integer> outOfStockTypeForEachItem,
                ArrayList<Object> productJsonObjForEachItem, ArrayList<String> extraInfoForEachItem) {
            this.skus = skus ;
            this.outOfStockTypeForEachItem = outOfStockTypeForEachItem ;
            this.productJsonObjForEachItem = productJsonObjForEachItem ;
            this.extraInfoForEachItem = extraInfoForEachItem ;
        }

        @Override
        public void onFailure(String url, RmvCmdy.Req req, Exception e) {
            requestToUncheckCmdy(skus, outOfStockTypeForEachItem, productJsonObjForEachItem, extraInfoForEachItem);
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, RmvCmdy.Req req, RmvCmdy.Resp resp) {
            requestToUncheckCmdy(skus, outOfStockTypeForEachItem, productJsonObjForEachItem, extraInfoForEachItem);
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
                }
            }
        }
    }

    /**
     * Final step: on success or failure it reloads the order with useAddr 1, so the screen shows
     * the cart after the removals.
     */
    private class UncheckCmdyListener extends HttpListener<UncheckCmdy.Req, UncheckCmdy.Resp> {
        private UncheckCmdyListener() {
        }

        @Override
        public void onFailure(String url, UncheckCmdy.Req req, Exception e) {
            fetchOrderInfo(0, 1, 0);
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, UncheckCmdy.Req req, UncheckCmdy.Resp resp) {
            fetchOrderInfo(0, 1, 0);
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", JzToast.DELAY_1000).show();
                }
            }
        }
    }

    /**
     * Any failure, a non-zero errId or Success other than 1 only shows a toast; the terms dialog
     * is not shown again until the next order reload.
     */
    private class SetGlobalPurchaseAuthorityListener
            extends HttpListener<SetGlobalPurchaseAuthority.Req, SetGlobalPurchaseAuthority.Resp> {
        private SetGlobalPurchaseAuthorityListener() {
        }

        @Override
        public void onFailure(String url, SetGlobalPurchaseAuthority.Req req, Exception e) {
            dismissLoading();
            JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, SetGlobalPurchaseAuthority.Req req, SetGlobalPurchaseAuthority.Resp resp) {
            dismissLoading();
            if (resp != null) {
                int errId = resp.errId ;
                if (errId == 0) {
                    int success = resp.Success ;
                    if (success == 1) {
                        fetchOrderInfo(0, 1, 1);
                    } else {
                        JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", JzToast.DELAY_1000).show();
                    }
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", JzToast.DELAY_1000).show();
                }
            }
        }
    }

    /**
     * Used after the user declines pay upon arrival to revert the pay type to 0; the reply is not
     * inspected.
     */
    private class CancelPayUponArrivalListener extends HttpListener<SetPayShip.Req, SetPayShip.Resp> {
        private CancelPayUponArrivalListener() {
        }

        @Override
        public void onFailure(String url, SetPayShip.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, SetPayShip.Req req, SetPayShip.Resp resp) {
            dismissLoading();
        }
    }

    /**
     * On success it shows the pay-upon-arrival total and its shipping fee from the reply, both in
     * cents. Confirming submits with pay type 1; declining reverts the pay type through
     * CancelPayUponArrivalListener.
     */
    private class SetPayUponArrivalListener extends HttpListener<SetPayShip.Req, SetPayShip.Resp> {
        private SetPayUponArrivalListener() {
        }

        @Override
        public void onFailure(String url, SetPayShip.Req req, Exception e) {
            dismissLoading();
            JzToast.makeText(OrderConfirmActivity.this, "\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5931\u8d25", JzToast.DELAY_1000).show();
        }

        @Override
        public void onSuccess(String url, SetPayShip.Req req, SetPayShip.Resp resp) {
            dismissLoading();
            if (resp != null) {
                int errId = resp.errId ;
                if (errId != 0) {
                    String errMsg = resp.errMsg ;
                    showErrorDialog(errMsg);
                } else {
                    long totalPrice = resp.order.totalPrice ;
                    long shipFee = resp.order.shippingFee ;
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_YESNO);
                    String text = "\u8d27\u5230\u4ed8\u6b3e\u8ba2\u5355\u603b\u4ef7\uff1a"
                            + NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalPrice / 100.0).replace(",", "")
                            + "\n\n\u542b\u8d27\u5230\u4ed8\u6b3e\u8fd0\u8d39\uff1a"
                            + NumberFormat.getCurrencyInstance(Locale.CHINA).format(shipFee / 100.0).replace(",", "");
                    dialog.setMessage("\u786e\u5b9a\u4f7f\u7528\u8d27\u5230\u4ed8\u6b3e\u63d0\u4ea4\u8ba2\u5355?", text);
                    dialog.setYesButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            confirmOrder(1, 0, new PayUponArrivalConfirmOrderListener());
                        }
                    });
                    dialog.setNoButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.1.17");
                            dialog.dismiss();
                            requestToSetPayShip(0, 0, new CancelPayUponArrivalListener());
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * On errId 0 it takes the new price and used bean count and sets mJdBeanUsed, then refetches
     * assets. Their listener rebuilds the list because the counter is already at zero or below.
     */
    private class SetBeanListener extends HttpListener<SetBean.Req, SetBean.Resp> {
        private SetBeanListener() {
        }

        @Override
        public void onFailure(String url, SetBean.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, SetBean.Req req, SetBean.Resp resp) {
            dismissLoading();
            if (resp != null && resp.errId == 0) {
                if (resp.order != null) {
                    mOrderPriceObj = resp.order.orderprice ;
                    mUsedJdBeanCount = resp.order.jdbean.used ;
                }
                if (mUsedJdBeanCount > 0L) {
                    mJdBeanUsed = true ;
                } else {
                    mJdBeanUsed = false ;
                }
                fetchUserAsset(false);
            }
        }
    }

	/**
	 * 发起创建订单请求的回调
	 *
	 * 货到付款
	 */
	private class PayUponArrivalConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {
		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			// dealId is stored before the error check. On success the cart is told to refresh and
			// OrderFinishedActivity opens, since no payment step follows.
			mDealId = resp.dealId;

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功

				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 跳转至订单结束页面
				Intent intent = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
				intent.putExtra("dealId", mDealId);
                intent.putExtra("skus", mRootRespObject.skulist);
				intent.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

				finish();
				startActivity(intent);

			} else {							// 创建失败

				handleConfirmOrderError(resp);

			}
		}
	}



    /**
     * 京东钱包，京东支付网关的HTTP回调
     *
     */
    private class JdPayGatewayInfoListener extends HttpListener<JdPay.Req, String> {

        @Override
        public void onFailure(String url, JdPay.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, JdPay.Req req, String s) {
            dismissLoading();

            try {
                // 二次转换
                String jsonString = s.replace("\\x", "\\u00");
                // x-style hex escapes are rewritten into u-style JSON escapes before parsing. The
                // data object goes to startJdPay; a reply without it throws a JSONException, which
                // is only printed.
                JSONObject json = ConvertUtil.toJson(jsonString);

                JSONObject dataJsonObj = json.getJSONObject("data");
                startJdPay(dataJsonObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



	/**
	 * QQ钱包，请求网关具体支付信息的HTTP回调
	 *
	 */
	private class QQWalletPayGatewayInfoListener extends HttpListener<SQAppPay.Req, String> {

		@Override
		public void onFailure(String url, SQAppPay.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, SQAppPay.Req req, String s) {
			dismissLoading();

			// 二次转换
			String jsonString = s.replace("\\x", "\\u00");
			// Same escape rewrite, then the JSON is serialized again and read by Gson; a null
			// result shows a network toast. Otherwise the sig gets the same rewrite, the QQ pay
			// API is checked, and a PayApi request is filled from the gateway fields, with the
			// deal id as serial number and a millisecond timestamp.
			JSONObject json = ConvertUtil.toJson(jsonString);
			jsonString = json.toString();
			
			SQAppPay.Resp resp = GsonUtils.jsonStringToObject(jsonString, SQAppPay.Resp.class);
			if (resp == null) {
				JzToast.makeText(OrderConfirmActivity.this, "网关网络错误，请稍后再试", JzToast.LONG_DELAY).show();
			} else {
				String bargainorId = resp.data.bargainorId;
				String nonce = resp.data.nonce;
				String sig = resp.data.sig;
				sig = sig.replace("\\x", "\\u00");
				String tokenId = resp.data.tokenId;
				String pubAcc = resp.data.pubAcc;

				IOpenApi openApi = OpenApiFactory.getInstance(OrderConfirmActivity.this, "YOUR_QQ_APP_ID");
				boolean isSupport = openApi.isMobileQQSupportApi("pay");

				if (isSupport) {
					
					PayApi api = new PayApi();
					api.appId = "YOUR_QQ_APP_ID";
	                api.serialNumber = mDealId;
	                api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
	                api.tokenId = tokenId;
	                api.pubAcc = pubAcc;
	                api.pubAccHint = "";
	                api.nonce = nonce;
	                api.timeStamp = System.currentTimeMillis();
	                api.bargainorId = bargainorId;
	                api.sig = sig;
	                api.sigType = "HMAC-SHA1";

	                // Only a request that passes checkParams is executed. Setting
	                // mHasLaunchedWxOrQQPay makes onStart open the order page when the user comes
	                // back.
	                boolean isParamParseOk = api.checkParams();
	                if (isParamParseOk) {
	                	openApi.execApi(api);
	                	mHasLaunchedWxOrQQPay = true;
	                	
	                } else {
	    				JzToast.makeText(OrderConfirmActivity.this, "参数校验失败", JzToast.LONG_DELAY).show();
	                }
	                
				} else {
    				JzToast.makeText(OrderConfirmActivity.this, "QQ版本过低不支持支付SDK", JzToast.LONG_DELAY).show();
				}
			}
		}
	}
	

	/**
	 * 微信钱包，请求网关具体支付信息的HTTP回调
	 *
	 */
	private class WxPayGatewayInfoListener extends HttpListener<WxAppPay.Req, WxAppPay.Resp> {

		@Override
		public void onFailure(String url, WxAppPay.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, WxAppPay.Req req, WxAppPay.Resp resp) {
			dismissLoading();
			
			try {
				// Installation is checked again. getPackageInfo throws when WeChat is absent, and
				// the catch shows the same dialog as the else branch. The PayReq is built from the
				// gateway's signed fields with the fixed package value Sign=WXPay and sent through
				// an IWXAPI registered under the returned appid.
				PackageInfo info = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
				if (info != null) {
					String appId = resp.data.appid;
					String partnerId = resp.data.partnerid;
					String noncestr = resp.data.noncestr;
					String prepayid = resp.data.prepayid;
					String sign = resp.data.sign;
					String timestamp = resp.data.timestamp;

					IWXAPI wxApi = WXAPIFactory.createWXAPI(OrderConfirmActivity.this, appId, true);
					wxApi.registerApp(appId);
					
					PayReq request = new PayReq();
					request.appId = appId;
					request.partnerId = partnerId;
					request.packageValue = "Sign=WXPay";
					request.prepayId = prepayid;
					request.nonceStr = noncestr;
					request.timeStamp = timestamp;
					request.sign = sign;

					wxApi.sendReq(request);
					
					// Marks that a payment app took over, so the next onStart leaves for the order
					// detail page.
					mHasLaunchedWxOrQQPay = true;
					
				} else {
                	JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
                	dialog.setMessage("未安装微信，请先安装微信", "");
                	dialog.setOkButton("知道了", new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					dialog.dismiss();
        				}
        			});
                	dialog.show();
                	
				}
			} catch (Exception e) {
				// 未安装微信时查询包信息会抛出异常
				JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
            	dialog.setMessage("未安装微信，请先安装微信", "");
            	dialog.setOkButton("知道了", new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    				}
    			});
            	dialog.show();
				
			}
		}
	}



	/**
     * 余额支付订单创建HTTP回调
     *
     */
    private class UserAssetPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

        @Override
        public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
            dismissLoading();

            // Confirm callback for the zero-total submit row. Success posts a cart change and
            // opens OrderFinishedActivity; failure goes to handleConfirmOrderError.
            mDealId = resp.dealId;

            int errorId = resp.errId;
            if (0 == errorId) {                 // 订单创建成功

                // 通知购物车数据已变化
                EventBus.getDefault().post(new ShopcartChangeEvent());

                // 跳转至订单结束页面
                Intent intent = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                intent.putExtra("dealId", mDealId);
                intent.putExtra("skus", mRootRespObject.skulist);
                intent.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

                finish();
                startActivity(intent);

            } else {                            // 创建失败

                handleConfirmOrderError(resp);

            }
        }
    }



    /**
     * 发起创建订单请求的回调
     *
     * 京东支付
     */
    private class JDPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {
        @Override
        public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
            dismissLoading();

            // Unlike the pay-upon-arrival listener, mDealId changes only once the order is
            // created.
            int errorId = resp.errId;
            if (0 == errorId) {                 // 订单创建成功
                // 通知购物车数据已变化
                EventBus.getDefault().post(new ShopcartChangeEvent());

                // 请求京东网关获取支付信息
                mDealId = resp.dealId;
                // mDealId is set just before this call because fetchJdPayGatewayInfo writes it
                // into the return deep link.
                fetchJdPayGatewayInfo(resp);

            } else {
                handleConfirmOrderError(resp);
            }
        }
    }



	/**
	 * 发起创建订单请求的回调
	 *
	 * QQ钱包支付
	 */
	private class QQWalletPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功
				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 请求QQ钱包网关获取支付信息
				mDealId = resp.dealId;
				// The deal id stored above becomes the PayApi serial number in
				// QQWalletPayGatewayInfoListener and the page opened after payment.
				fetchQQWalletGatewayInfo(resp);

			} else {							// 创建失败
				
				handleConfirmOrderError(resp);

			}
		}
	}
	


	/**
	 * 发起创建订单请求的回调
	 *
	 * 微信支付
	 */
	private class WechatPayConfirmOrderListener extends HttpListener<ConfirmOrder.Req, ConfirmOrder.Resp> {

		@Override
		public void onFailure(String url, ConfirmOrder.Req req, Exception e) {
			dismissLoading();
		}

		@Override
		public void onSuccess(String url, ConfirmOrder.Req req, ConfirmOrder.Resp resp) {
			dismissLoading();

			int errorId = resp.errId;
			if (0 == errorId) {					// 订单创建成功
				// 通知购物车数据已变化
				EventBus.getDefault().post(new ShopcartChangeEvent());

				// 请求微信网关获取支付信息
				mDealId = resp.dealId;
				// The deal id stored above is what onWxPayEvent and onStart use for the finished
				// or detail page.
				fetchWxPayGatewayInfo(resp);

			} else {							// 创建失败

				handleConfirmOrderError(resp);

			}
		}
	}
	
	
	/**
	 * 获取优惠券列表的HTTP回调
	 *
	 */
	public class FetchCouponListListener extends HttpListener<GetCouponList.Req, GetCouponList.Resp> {

		@Override
		public void onFailure(String url, GetCouponList.Req req, Exception e) {
			JzToast.makeText(OrderConfirmActivity.this, "获取优惠券失败", JzToast.SHORT_DELAY).show();
			e.printStackTrace();

			// 防止在外部读取数据时请求失败而无法执行数据刷新操作
			mOutboundFetchCount--;
			// Still decremented on failure, so the list is built even when this fetch fails.
			if (mOutboundFetchCount <= 0) {
				notifyDataSetChanged();
			}
		}

		@Override
		public void onSuccess(String url, GetCouponList.Req req, GetCouponList.Resp resp) {
			if (0 == resp.errId) {
				// 记录可用与不可用优惠券数据
				mUsableCouponObjArray = resp.couponList;
				mUnusableCouponObjArray = resp.cannotUseCouponList;
				// With no coupons at all, mCouponUsed is cleared. Otherwise each selected usable
				// coupon (selected 1) is counted, its type recorded and its discount added onto
				// the counters that fetchCouponList reset. A non-zero errId keeps the previous
				// lists but still decrements the counter.
				if (mUsableCouponObjArray == null || (mUsableCouponObjArray.size() == 0
						&& (mUnusableCouponObjArray == null || mUnusableCouponObjArray.size() == 0))) {
					mCouponUsed = false;
				} else {
					// 遍历可用优惠券，统计已选中的优惠券
					for (int i = 0; i < mUsableCouponObjArray.size(); i++) {
						CouponItem couponObj = mUsableCouponObjArray.get(i);
						// 是否选择优惠券，1为选中
						if (1 == couponObj.selected) {
							mUsedCouponCount++;
							mUsedCouponTypeArray.add(couponObj.type);
							mTotalCouponDiscount += couponObj.discount;
						}
					}

					if (mUsedCouponCount > 0) {
						mCouponUsed = true;
					} else {
						mCouponUsed = false;
					}
				}
			}

			// 防止在外部读取数据时请求失败而无法执行数据刷新操作
			mOutboundFetchCount--;
			if (mOutboundFetchCount <= 0) {
				notifyDataSetChanged();
			}
		}
	}

    private class OrderInfoListener extends HttpListener<OrderInfo.Req, OrderInfo.Resp> {
        @Override
        public void onSuccess(String url, OrderInfo.Req req, OrderInfo.Resp resp) {
            // Error routing: 9001 opens the global terms, 13 opens login, and anything else shows
            // the server message and finishes this screen when dismissed. 8970 also posts a cart
            // change first.
            int errId = resp.errId;
            if (errId != 0) {
                dismissLoading();
                if (errId == 9001) {
                    showGlobalPurchaseTerms();
                } else if (errId == 13) { //尚未登录的错误码
                    goToLoginActivity();
                } else { //其它错误码
                    if (errId == 8970) { //通知购物车刷新
                        EventBus.getDefault().post(new ShopcartChangeEvent());
                    }
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, JzAlertDialogWhite.STYLE_OK);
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
                EventBus.getDefault().post(new ShopcartChangeEvent());
                // On success the reply becomes the data source. Promotion, price, payment, vendors
                // and invoice are replaced only when present, so an absent part keeps its previous
                // value.
                mRootRespObject = resp;
	            //展示信息之促销信息对象
	            if (mRootRespObject.orderPromotion != null) {
		            mOrderPromoObj = mRootRespObject.orderPromotion;
	            }
	            if (mOrderPromoObj != null) {
		            mSelectedPromoArray = mOrderPromoObj.selectPromotion;
	            }
            
                Order orderObj = mRootRespObject.order;
                //展示信息之结算地址对象
                if (orderObj.address != null) {
                    mAddressObj = orderObj.address;
                } else { //地址为空时请求默认收货地址
                    // Without an address the default address is fetched in parallel; its listener
                    // does not touch the counter.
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
	            // Set to 3 before the three requests are issued, one for each counted listener, so
	            // only the last reply rebuilds the list.
	            mOutboundFetchCount = 3; //初始查配送、查发票、查优惠券三个信息
                fetchShipEffect();
	            fetchAssistInfo(0);
                if (mIsGlobalPurchase) { //判断是否为全球购，如果是全球购的话则要拿全球购的优惠券
                    // Global orders fetch only the coupon list; gift cards and beans keep their
                    // earlier values, and their rows are hidden for global orders.
                    fetchCouponList(mRootRespObject == null);
                } else {
                    fetchUserAsset(mRootRespObject == null); //刷新京豆和优惠券信息
                }
            }
        }
        @Override
        public void onFailure(String url, OrderInfo.Req req, Exception e) {
            // On failure only the ship-effect fetch runs. After start the counter is 0, so its
            // listener's decrement rebuilds the list from whatever data is held.
            fetchShipEffect();
        }
    }

    private class AssistInfoListener extends HttpListener<AssistInfo.Req, AssistInfo.Resp> {
        @Override
        public void onFailure(String url, AssistInfo.Req req, Exception e) {
            JzToast.makeText(OrderConfirmActivity.this, "获取辅助信息失败", JzToast.SHORT_DELAY).show();
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, AssistInfo.Req req, AssistInfo.Resp resp) {
            // Vendor names are merged into the map. The invoice type is copied, and the normal
            // title, content and name or the VAT content name are patched; electronic invoices are
            // left as they are. The counter is decremented either way.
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
                    if (mInvoiceObj == null) mInvoiceObj = new Invoice();
                    mInvoiceObj.selectedType = resp.invoice.selectedType;
                    if (mInvoiceObj.selectedType == INVOICE_TYPE_NORMAL) { //普通发票
                        if (mInvoiceObj.normal == null) mInvoiceObj.normal = new Invoice.Normal();
                        mInvoiceObj.normal.selectedTitle = resp.invoice.selectedTitle;
                        mInvoiceObj.normal.selectContent = resp.invoice.selectContent + "";
                        mInvoiceObj.normal.selectContentName = resp.invoice.selectContentName;
                    } else if (mInvoiceObj.selectedType == INVOICE_TYPE_VAT) { //增值税发票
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
            JzToast.makeText(OrderConfirmActivity.this, "获取配送信息失败", JzToast.SHORT_DELAY).show();
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, ShipEffect.Req req, ShipEffect.Resp resp) {
            // Only a successful reply replaces m311ShipmentObj; otherwise it stays null from
            // clearDataBeforeFetchOrderInfo and no delivery time is offered.
            if (resp.errId == 0) {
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
            JzToast.makeText(OrderConfirmActivity.this, "获取用户虚拟资产失败", JzToast.SHORT_DELAY).show();
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
        @Override
        public void onSuccess(String url, UserAsset.Req req, UserAsset.Resp resp) {
            if (resp.errId == 0) {
                //展示信息之优惠券对象数组
                mUsableCouponObjArray = resp.coupon.couponList;
                mUnusableCouponObjArray = resp.coupon.cannotUseCouponList;
                // The counts are reset here again, but mUsedCouponTypeArray is cleared only by
                // fetchUserAsset and fetchCouponList.
                mUsedCouponCount = 0;
                mTotalCouponDiscount = 0;
                if (resp.order != null && resp.order.orderprice != null) {
                    mOrderPriceObj = resp.order.orderprice;
                }
                boolean hasAnyCoupon = true; //是否有可用优惠券或不可用的优惠券
                // hasAnyCoupon is false only when both lists exist and are empty. Otherwise the
                // selected usable coupons are counted as in FetchCouponListListener.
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
                // Every card counts toward the total that lists the gift-card row. Only types with
                // an empty cannotUseSkus count as available, and their selected cards add curUsed:
                // two selected cards using 3000 and 2000 give a 50.00 discount.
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
                // Bean figures replace the previous ones as a whole; a positive used count sets
                // mJdBeanUsed, which requires the password.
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
            mOutboundFetchCount--;
            if (mOutboundFetchCount <= 0) notifyDataSetChanged();
        }
    }
    //获取账户资产(京豆、优惠券、礼品卡等)的监听回调类结束--------------------------------------------------------------------------------------
    
	//获取收货地址列表的监听回调类开始------------------------------------------------------------------------------------------
    private class GetRecvAddrV3Listener extends HttpListener<GetRecvAddrV3.Req, GetRecvAddrV3.Resp> {
        @Override
        public void onSuccess(String url, GetRecvAddrV3.Req req, GetRecvAddrV3.Resp resp) {
            // Takes the first default address in the list and copies the fields the screen uses.
            // The list is rebuilt now only if the counted fetches are done; otherwise the last of
            // them includes it. With no default nothing changes; retCode 13 opens login, and other
            // codes show a toast and finish after 1.5 s.
            if (resp.retCode == 0) {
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
                        if (mOutboundFetchCount <= 0) notifyDataSetChanged();
                        return;
                    }
                }
            } else if (resp.retCode == 13) {
                goToLoginActivity();
            } else {
                JzToast.makeText(OrderConfirmActivity.this, resp.msg, JzToast.DELAY_1000).show();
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
	        // Without an address list the order cannot be placed, so this screen finishes at once.
	        JzToast.makeText(OrderConfirmActivity.this, "获取收货地址信息失败, 请稍后再试", JzToast.DELAY_1000).show();
            finish();
        }
    }
    //获取收货地址列表的监听回调类结束------------------------------------------------------------------------------------------

}
