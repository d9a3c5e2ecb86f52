package com.jd.wxsq.jztrade;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztrade.activity.AddressManageActivity;
import com.jd.wxsq.jztrade.activity.CouponActivity;
import com.jd.wxsq.jztrade.activity.InvoiceActivity;
import com.jd.wxsq.jztrade.activity.JdCardActivity;
import com.jd.wxsq.jztrade.activity.PromotionActivity;
import com.jd.wxsq.jztrade.activity.ShipmentOptionActivity;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.Calendar;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.DonatedCouponItem;
import com.jd.wxsq.jztrade.http.GiftCardType;
import com.jd.wxsq.jztrade.http.GiftSku;
import com.jd.wxsq.jztrade.http.Gifts;
import com.jd.wxsq.jztrade.http.Invoice;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.MainSku;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.OrderPrice;
import com.jd.wxsq.jztrade.http.OrderPromotion;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.SelectPromotionItem;
import com.jd.wxsq.jztrade.http.Vendor;
import com.jd.wxsq.jztrade.http.Yb;
import com.jd.wxsq.jztrade.view.TaxDetailPopupWindow;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order confirmation screen. It shows address, vendors, products and payment options as one
 * list, and hands each choice to a picker screen with its own request code.
 */
public class OrderConfirmActivity extends JzBaseActivity {

    private ArrayList<Vendor> mVendorObjArray = new ArrayList<Vendor>();    //商家对象数组
    private OrderPromotion mOrderPromoObj;
    private ArrayList<SelectPromotionItem> mSelectedPromoArray;
    private OrderPrice mOrderPriceObj;
    private Invoice mInvoiceObj = new Invoice();
    private JD311Shipment m311ShipmentObj = new JD311Shipment();
    private HashMap<String, String> mVendIdNameMap = new HashMap<String, String>();  //商家id与名字的对应表
    private Address mAddressObj;
    private EditText mMessageEditText;
    private OrderInfo.Resp mRootRespObject;
    /**
     * 0 hides the quantity stepper. 1 allows it when the order has a single product row.
     */
    private int mStartMode = 0;

    private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<CouponItem>();
    private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<CouponItem>();
    private ArrayList<GiftCardType> mGiftCardTypeList = new ArrayList<GiftCardType>();
    private String mCommList = "";
    private int mQuantity = 0;

    private boolean mIsGlobalPurchase = false;
    private int mUsedCouponCount = 0;
    /**
     * Cent amounts. They are divided by 100 before formatting.
     */
    private int mTotalCouponDiscount = 0;
    private int mSelectedGiftCardCount = 0;
    private int mGiftCardDiscount = 0;
    private int mTotalGiftCardCount = 0;
    private int mAvailableGiftCardCount = 0;

    private long mAddressId = 0;
    private String mCitizenIdErrMsg = "";

    /**
     * Used with the three extra rows per vendor to turn an adapter position into a product index.
     */
    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<Integer>();   //每个商家的商品显示数
    private ArrayList<Integer> mProductQuantityForEachVendor = new ArrayList<Integer>();
    private ArrayList<HashSet<Integer>> mShipmentForEachVendor = new ArrayList<HashSet<Integer>>();
    private ArrayList<Integer> mVendorNamePositionForEachVendor = new ArrayList<Integer>();
    private int mTotalCashBackDiscount = 0;
    private boolean mGiftAvailableForOrder = false;
    private int mSelectedGiftCountForOrder = 0;
    private int mTotalProductDisplayCount = 0;
    /**
     * Indexed by adapter position. The product row reads the entry above it to decide on the
     * divider.
     */
    private ArrayList<Integer> mViewTypeForEachItem = new ArrayList<Integer>();

    private TextView mJdBeanDiscountPriceTv;
    private TextView mUsedJdBeanTv;
    private EditText mPasswordEditText;
    /**
     * Beans per currency unit. Used as the divisor for the bean discount.
     */
    private int mJdBeanRate;
    private long mTotalJdBeanCount = 0;
    private long mUsedJdBeanCount = 0;
    private long mUsableJdBeanCount = 0;

    /**
     * When set, per-vendor freight is left out of the shipping rows and vendor subtotals, and is
     * shown instead on the total row.
     */
    private boolean mVendorShouldHideShippingFee = false;

    /**
     * Wraps one adapter row. The view type is fixed when the holder is created, and the row's
     * layout is inflated into mRootViewGroup on first bind.
     */
    private class VendorAndProductViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mRootViewGroup;
        public int mViewType;
        public VendorAndProductViewHolder(View itemView, int viewType) {
            super(itemView);
            mRootViewGroup = (ViewGroup)itemView;
            mViewType = viewType;
        }
    }

    /**
     * Binds each row by view type: 0 address, 1 vendor name, 2 product, 3 shipping, 4 vendor
     * summary, 5 promotions, 6 invoice, 7 coupons, 8 gift cards, 9 beans, 10 password, 11 message,
     * 12 total, 13 to 16 pay buttons, and 17 submit.
     */
    private class VendorAndProductAdapter extends RecyclerView.Adapter<VendorAndProductViewHolder> {

        /**
         * Index 0 means today, and indexes 1 to 7 are Monday to Sunday. The shipping row indexes
         * this array with Calendar.week.
         */
        private final String[] NAME_FOR_EACH_WEEK_DAY = {"今天", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        private Context mContext;

        @Override
        public void onBindViewHolder(VendorAndProductViewHolder holder, final int position) {
            View view;

            switch (holder.mViewType) {
                case 0: {
                    // Inflate into the holder only the first time. A recycled holder reuses its
                    // single child, so every case must reset the state it changes.
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_address_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }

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
                            // Request code 0 tells the address result apart from the other pickers
                            // here: 1 shipment, 2 promotions, 3 invoice, 4 coupons and 5 gift
                            // cards.
                            startActivityForResult(intent, 0);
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

                    // An aid of -1 means there is no usable address, just like a null address, so
                    // the "no address" hint is shown.
                    if (mAddressObj != null && mAddressObj.aid != -1) {
                        normalInfoArea.setVisibility(View.VISIBLE);
                        noAddressTv.setVisibility(View.GONE);

                        if (mAddressObj.upgrade > 0) {
                            showUpgradeRecvAddrDialog();
                        }

                        // The picker opened from this row gets the id of the address bound here.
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

                        // Only global purchases show the citizen id. An empty id gets a red
                        // prompt, and a non-empty id shows mCitizenIdErrMsg only when that message
                        // is not empty.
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
                case 1: {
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
                    // Vendor id 0 gets the built-in name and icon. Any other id is looked up in
                    // mVendIdNameMap, and a missing entry leaves the name blank.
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
                case 2: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_order_item, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }

                    ImageView imageView = (ImageView)view.findViewById(R.id.item_image_view);
                    TextView productNameTv = (TextView)view.findViewById(R.id.description_tv);
                    View topDividerView = view.findViewById(R.id.top_divider);
                    // Hide the top divider when the row above is a vendor name row (type 1). Rows
                    // at positions 0 and 1 always show it, because there is no earlier item to
                    // check.
                    if (position > 1) {
                        if (mViewTypeForEachItem.get(position-1) == 1) {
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

                    // Each earlier vendor takes its displayed product rows plus three more (vendor
                    // name, shipment and summary), so this sum is the number of rows used by all
                    // vendors before this one. For example, if the first vendor shows 2 products,
                    // it fills positions 1 to 5, and the second vendor's rows start at 6.
                    int headerDisplayCount = 0;
                    for (int i = 0; i < vendorIndex; i++) {
                        headerDisplayCount += mProductDisplayCountForEachVendor.get(i) + 3;   //每个商家额外加上一个Vendor布局, 一个Shipment布局, 一个Summary布局
                    }

                    // Subtract one row for the address at position 0 and one for this vendor's
                    // name row. Continuing the example, a product at position 7 in the second
                    // vendor gives 7 - 5 - 1 - 1 = 0, its first product. This only holds if
                    // products directly follow their vendor row.
                    int productIndexWithinVendor = position - headerDisplayCount - 1 - 1;  //最前面有一个addrInfo布局, 还有一个vendorInfo布局
                    Product productObj = getProductObjByIndex(vendorObj, productIndexWithinVendor);
                    if (productObj != null) {
                        String url = "http://img.shop.example/n1/" + productObj.mainSku.image;
                        ImageLoader.getInstance().displayImage(url, imageView);

                        String name = productObj.mainSku.name;
                        Html.ImageGetter imgGetter = new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                Drawable drawable = null;
                                try {
                                    // The img source holds a drawable resource id written as a
                                    // string by the name-building code below. Any failure to parse
                                    // or load it returns null.
                                    int id = ConvertUtil.toInt(source);
                                    drawable = getResources().getDrawable(id);
                                    if (drawable != null) {
                                        // Scale the inline icon to 14dp high and keep its aspect
                                        // ratio. For example, a 28x56 px (height x width) drawable
                                        // at density 2 becomes 28 px high and 28 / 28 * 56 = 56 px
                                        // wide.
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
                        // Only one promotion icon is prefixed. The priority is add-on purchase,
                        // then cross-vendor gift, then cross-vendor reduction, then cross-vendor
                        // discount.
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
                        // Prices are held in cents. The CHINA currency format adds the currency
                        // sign and thousands separators, and the separators are then removed. For
                        // example, 123456 becomes ¥1234.56.
                        String priceString = NumberFormat.getCurrencyInstance(Locale.CHINA).format(finalPrice / 100.0).replace(",", "");
                        priceTextView.setText(priceString);

                        final TextView quantityTextView = (TextView)view.findViewById(R.id.quantity_tv);
                        int quantity = productObj.mainSku.num;
                        quantityTextView.setText("x" + quantity);

                        TextView colorSizeTv = (TextView)view.findViewById(R.id.color_and_size_tv);
                        MainSku mainSkuObj = productObj.mainSku;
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
                        // A value of 0 shows the supported seven-day return label. Any other value
                        // shows the not-supported label.
                        if (productObj.mainSku.is7Day == 0) {
                            supportSevenDayTv.setText("支持7天无理由退货");
                            support7DayLabel.setBackgroundResource(R.drawable.icon_support_7days);
                        }
                        else {
                            supportSevenDayTv.setText("不支持7天无理由退货");
                            support7DayLabel.setBackgroundResource(R.drawable.icon_dont_support_7days);
                        }

                        View couponAvailabilityArea = view.findViewById(R.id.coupon_availability_area);
                        // A value of 0 means that coupon type cannot be used. The notice appears
                        // if either type is blocked, and its text says which one, or both.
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
                        // The quantity stepper appears only in start mode 1, and only when the
                        // whole order shows exactly one product row. In every other case it stays
                        // hidden.
                        if (mStartMode == 0) {
                            changeQuantityArea.setVisibility(View.GONE);
                        }
                        else if (mStartMode == 1 && mTotalProductDisplayCount == 1) {
                            PtagUtils.addPtag("7260.1.18");
                            changeQuantityArea.setVisibility(View.VISIBLE);

                            final ImageView decreaseQuantityBtn = (ImageView)changeQuantityArea.findViewById(R.id.decrease_quantity_btn);
                            final ImageView increaseQuantityBtn = (ImageView)changeQuantityArea.findViewById(R.id.increase_quantity_btn);
                            final TextView changeQuantityTextView = (TextView)changeQuantityArea.findViewById(R.id.change_quantity_tv);

                            // mQuantity is reset from the product's count on every bind, so the
                            // server's value replaces any local count.
                            mQuantity = quantity;
                            changeQuantityTextView.setText("" + mQuantity);
                            // The allowed range is 1 to 200. The minus button is off at 1 or below
                            // and the plus button is off at 200 or above.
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
                                    // Decrease only above 1, so the count never drops below 1. The
                                    // minus button is turned off when the count reaches 1.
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
                                        // Rebuild mCommList after mQuantity changes and before
                                        // fetchOrderInfo, so the refetch uses the list built from
                                        // the new count.
                                        mCommList = generateCommlistString();

                                        fetchOrderInfo(0, 1, 1);
                                    }
                                }
                            });

                            increaseQuantityBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PtagUtils.addPtag("7260.1.19");
                                    // Increase first, then clamp to 200, so one more tap at the
                                    // limit leaves the count at 200.
                                    mQuantity++;
                                    if (mQuantity > 1) {
                                        decreaseQuantityBtn.setEnabled(true);
                                        decreaseQuantityBtn.setClickable(true);
                                    }
                                    if (mQuantity >= 200) {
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
                        // Clear the area on every bind. Recycled rows keep their old child views,
                        // so the gift rows would otherwise pile up.
                        giftArea.removeAllViews();

                        // This stays 0 when there are no gift skus. The check at the end of this
                        // block relies on it to decide whether to hide the area.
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
                        giftJdBeanCount = promotionObj.score;
                        if (giftJdBeanCount > 0) {
                            giftArea.setVisibility(View.VISIBLE);
                            View giftView = View.inflate(OrderConfirmActivity.this, R.layout.layout_product_gift, null);
                            TextView giftTv = (TextView) giftView.findViewById(R.id.gift_tv);
                            giftTv.setText("[返京豆]" + giftJdBeanCount);
                            giftArea.addView(giftView);
                        }

                        if (promotionObj.donatedCouponList.size() > 0) {
                            giftArea.setVisibility(View.VISIBLE);

                            for (DonatedCouponItem donatedCouponItem : promotionObj.donatedCouponList) {
                                TextView textView = new TextView(OrderConfirmActivity.this);
                                textView.setTextSize(12);
                                textView.setTextColor(getResources().getColor(R.color.fontBody666666));
                                String prefix = "";
                                switch (donatedCouponItem.type) {
                                    case 0:
                                        prefix = "赠京券";
                                        break;
                                    case 1:
                                        prefix = "赠东券";
                                        break;
                                    case 2:
                                        prefix = "赠免运费券";
                                        break;
                                    default:
                                        break;
                                }
                                String text = prefix;
                                // The quota goes to the formatter without dividing by 100, so a
                                // quota of 5 shows as ¥5.00.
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

                        // Gift skus, bonus beans and donated coupons can each make the area
                        // visible. It is hidden only when all three are empty.
                        if (giftSkuCount == 0 && giftJdBeanCount == 0 && promotionObj.donatedCouponList.size() == 0) {
                            giftArea.setVisibility(View.GONE);
                        }

                        LinearLayout ybArea = (LinearLayout)view.findViewById(R.id.yb_area);
                        // Like the gift area, this list is cleared before it is rebuilt for the
                        // recycled row.
                        ybArea.removeAllViews();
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
                        priceDescTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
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
                case 4: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_vendor_summary_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    TextView productCountTv = (TextView)view.findViewById(R.id.product_count_tv);
                    TextView priceTv = (TextView)view.findViewById(R.id.price_tv);

                    int vendorIndex = findVendorIndexByPosition(position);
                    productCountTv.setText("共" + mProductQuantityForEachVendor.get(vendorIndex) + "件商品");

                    Vendor vendorObj = mVendorObjArray.get(vendorIndex);
                    long totalPrice = 0;
                    // Rebuild the vendor subtotal in cents: for each displayed product, (price -
                    // discount) * num, plus every service item's num * discountPrice, plus freight
                    // unless shipping fees are hidden. For example, (2000 - 100) * 2 + 1 * 500 +
                    // 600 = 4900, shown as ¥49.00.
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
                case 3: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_shipping_info, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);
                    // Reset the click listener and arrow first. A recycled row could still carry
                    // the shipment picker from an earlier bind.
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
                        // When fees are shown, a freight of 0 or less reads as free shipping. When
                        // they are hidden, the text has only the carrier name.
                        if (shippingFee > 0) {
                            text += " 运费" + NumberFormat.getCurrencyInstance(Locale.CHINA).format(shippingFee / 100.0).replace(",", "");
                        } else {
                            text += " 免运费";
                        }
                    }
                    HashSet<Integer> shipments = mShipmentForEachVendor.get(vendorIndex);
                    // Shipment options are checked in order, so 65 takes precedence over 66 and
                    // 67.
                    if (shipments.contains(65)) {    //有京东配送的选项
                        if (m311ShipmentObj != null) {
                            rightArrowView.setVisibility(View.VISIBLE);
                            String date = m311ShipmentObj.selectDate;
                            String time = m311ShipmentObj.selectTime;
                            ArrayList<Calendar> calendarObjArray = m311ShipmentObj.calendar;
                            Calendar dateObj = null;
                            // Find the calendar entry that matches both the selected date and the
                            // selected time. The second line and the picker are set up only if one
                            // matches.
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

                                // week indexes NAME_FOR_EACH_WEEK_DAY. 0 is today and 1 to 7 are
                                // Monday to Sunday, so any other value throws.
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

                                        startActivityForResult(intent, 1);
                                    }
                                });
                            }
                        }
                        else {
                            // Without a 311 shipment object, the row is a single 45dp line with no
                            // picker.
                            ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                            layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                            shippingTimeTv.setVisibility(View.GONE);
                            extraTv.setText("京东配送" + text);
                        }
                    }
                    else if (shipments.contains(66)) {
                        ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                        layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                        shippingTimeTv.setVisibility(View.GONE);
                        extraTv.setText("京东第三方快递" + text);
                    }
                    else if (shipments.contains(67)) {
                        ViewGroup.LayoutParams layoutParams = rootArea.getLayoutParams();
                        layoutParams.height = ConvertUtil.dip2px(mContext, 45);
                        shippingTimeTv.setVisibility(View.GONE);
                        extraTv.setText("快递" + text);
                    }
                    break;
                }
                case 6: {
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
                                startActivityForResult(intent, 3);
                            }
                        });

                        // Recreate a missing invoice before reading it. Exceptions below are
                        // caught and logged, and the row keeps whatever text it had.
                        if (mInvoiceObj == null) {
                            mInvoiceObj = new Invoice();
                        }
                        String text = "";
                        int selectedType = mInvoiceObj.selectedType;
                        // Invoice type 1 is normal, 2 is VAT and 3 is electronic. For normal and
                        // electronic invoices, title 4 is personal and 5 is company.
                        if (selectedType == 1) {    //普通发票
                            text += "普通发票";
                            Invoice.Normal normalObj = mInvoiceObj.normal;
                            int selectTitle = normalObj.selectedTitle;
                            if (selectTitle == 4) {
                                text += " 个人";
                            }
                            else if (selectTitle == 5) {
                                text += " " + normalObj.companyName;
                            }
                            // If no content name is stored, fall back to the name looked up from
                            // the selected content id.
                            if (!normalObj.selectContentName.equals("")) {
                                text += " " + normalObj.selectContentName;
                            }
                            else {
                                String contentName = getContentNameById(normalObj.selectContent);
                                text += " " + contentName;
                            }
                        } else if (selectedType == 2) { //增值税发票
                            text += "增值税发票";
                            Invoice.Vat vatObj = mInvoiceObj.vat;
                            text += " " + vatObj.companyName;
                            if (!vatObj.selectContentName.equals("")) {
                                text += " " + vatObj.selectContentName;
                            }
                        } else if (selectedType == 3) { //电子发票
                            text += "电子发票";
                            Invoice.Electronic electronicObj = mInvoiceObj.electronic;
                            int selectedTitle = electronicObj.selectedTitle;
                            if (selectedTitle == 4) {
                                text += " 个人";
                            }
                            else if (selectedTitle == 5) {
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
                case 7: {
                    try {
                        if (holder.mRootViewGroup.getChildCount() == 0) {
                            view = View.inflate(mContext, R.layout.layout_jd_coupon_info, holder.mRootViewGroup);
                        }
                        else {
                            view = holder.mRootViewGroup.getChildAt(0);
                        }
                        TextView couponInfoTextView = (TextView)view.findViewById(R.id.info_tv);
                        RelativeLayout rootArea = (RelativeLayout)view.findViewById(R.id.root_rl);

                        if (mUsableCouponObjArray != null) {
                            int usableCouponCount = mUsableCouponObjArray.size();
                            // The coupon picker opens only if there is at least one usable or
                            // unusable coupon. Otherwise the row is not clickable.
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
                                        startActivityForResult(intent, 4);
                                    }
                                });
                            }
                            else {
                                rootArea.setOnClickListener(null);
                            }
                            // Text priority: used coupons with their total discount in cents, then
                            // the count of usable coupons, then none usable.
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
                case 8: {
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
                                startActivityForResult(intent, 5);
                            }
                        };
                        // The gift card picker opens only when there is at least one gift card.
                        if (mTotalGiftCardCount > 0) {
                            rootArea.setOnClickListener(onClickListener);
                        }

                        // Text priority: selected cards with their discount in cents, then
                        // available cards, then none.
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
                case 9: {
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
                                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 1);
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

                        // With fewer than 1000 beans in total, hide the selector and the discount.
                        // Beans can only be used in multiples of 1000.
                        if (mTotalJdBeanCount < 1000) {
                            mJdBeanDiscountPriceTv.setVisibility(View.GONE);
                            selectJdBeanArea.setVisibility(View.GONE);
                            beanInfoTextView.setText("共有" + mTotalJdBeanCount + "京豆, 不够1000的整数倍，不可用");
                        }
                        else {
                            mJdBeanDiscountPriceTv.setVisibility(View.VISIBLE);
                            selectJdBeanArea.setVisibility(View.VISIBLE);
                            // The number of choices is one more than the whole thousands in
                            // mUsableJdBeanCount. For example, 3500 usable beans gives a limit of
                            // 4 and entries 3000, 2000, 1000 and 0, highest first.
                            int limit = (int)(mUsableJdBeanCount / 1000 + 1);
                            final ArrayList<Integer> entries = new ArrayList<Integer>();
                            for (int j = limit; j > 0; j--) {
                                entries.add((j - 1) * 1000);
                            }
                            beanInfoTextView.setText("共有" + mTotalJdBeanCount + "京豆");

                            // mJdBeanRate is the number of beans per currency unit, and the
                            // division is done in float. For example, 2000 beans at a rate of 100
                            // shows ¥20.00. A rate of 0 gives an infinite value, not an exception.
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
                case 5: {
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
                                startActivityForResult(intent, 2);
                            }
                        });
                        String text = "";
                        if (mTotalCashBackDiscount > 0) {
                            int cashBackDiscount = mTotalCashBackDiscount;
                            if (mOrderPriceObj != null) {
                                // When mOrderPriceObj exists, its cachBack is always the value
                                // shown. mTotalCashBackDiscount is used only when there is no
                                // price object.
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
                            // A gift note is joined with ", " after any cashback text, or stands
                            // alone when there is none.
                            text += (text.equals("") ? "" : ", ") + (mSelectedGiftCountForOrder > 0 ? "已选" + mSelectedGiftCountForOrder + "件赠品" : "可选赠品");
                        }
                        discountTv.setText(text);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 11: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_leave_message_to_vendor, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    RelativeLayout rootArea = (RelativeLayout) view.findViewById(R.id.root_rl);
                    // Drop the top gap only for a global purchase where the coupon, gift card,
                    // bean and promotion rows have nothing to show. Every other order gets a 15dp
                    // gap.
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
                    // Re-captured on every bind, so the field always points at the current row's
                    // EditText.
                    mMessageEditText = (EditText) view.findViewById(R.id.message_edit_text);
                    break;
                }
                case 12: {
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

                        // This is final so the tax detail click handler can pass it on.
                        final int totalTaxAmount = mOrderPriceObj.orderTaxAmount;
                        // The shipping and tax line appears when per-vendor fees are hidden, or
                        // when the order carries tax.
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
                case 13: {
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
                            // Each pay button passes its own second argument to confirmOrder, with
                            // a matching listener. Keep each pair together.
                            confirmOrder(0, 2, new WechatPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case 14: {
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
                case 15: {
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
                            confirmOrder(0, 3, new JDPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case 16: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_qq_wallet_pay, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    Button button = (Button)view.findViewById(R.id.wechat_pay_btn);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same call as the other pay buttons, with its own mode value and
                            // listener.
                            confirmOrder(0, 4, new QQWalletPayConfirmOrderListener());
                        }
                    });
                    break;
                }
                case 10: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_input_password, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    mPasswordEditText = (EditText)view.findViewById(R.id.password_et);
                    mPasswordEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s != null && s.length() > 0) {
                                mPasswordEditText.setBackgroundColor(getResources().getColor(R.color.grayF2F2F2));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // An empty field takes focus and gets the highlight background. The first
                    // typed character switches it to the plain gray background.
                    if (mPasswordEditText.getText().toString().equals("")) {
                        mPasswordEditText.requestFocus();
                        mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                    }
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
                                // The page URL goes in a JSON parameter that is URI-encoded for
                                // the webViewPage deep link, and the same URL is used for both url
                                // and ref.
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
                case 17: {
                    if (holder.mRootViewGroup.getChildCount() == 0) {
                        view = View.inflate(mContext, R.layout.layout_submit_order, holder.mRootViewGroup);
                    }
                    else {
                        view = holder.mRootViewGroup.getChildAt(0);
                    }
                    view.findViewById(R.id.submit_order_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 0 with the user-asset listener submits the order without an
                            // external payment button.
                            confirmOrder(0, 0, new UserAssetPayConfirmOrderListener());
                        }
                    });
                    break;
                }
            }
        }
    }
}
