package com.jd.wxsq.jztrade;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jztrade.http.JD311Shipment;
import com.jd.wxsq.jztrade.http.MfSuit;
import com.jd.wxsq.jztrade.http.MzGift;
import com.jd.wxsq.jztrade.http.MzSuit;
import com.jd.wxsq.jztrade.http.OrderPrice;
import com.jd.wxsq.jztrade.http.OrderPromotion;
import com.jd.wxsq.jztrade.http.Payment;
import com.jd.wxsq.jztrade.http.Product;
import com.jd.wxsq.jztrade.http.Shipment;
import com.jd.wxsq.jztrade.http.Suit;
import com.jd.wxsq.jztrade.http.Vendor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class OrderConfirmActivity extends JzBaseActivity {

    private ArrayList<Vendor> mVendorObjArray = new ArrayList<Vendor>();
    private ArrayList<Payment> mPaymentObjArray = new ArrayList<Payment>();
    private OrderPrice mOrderPriceObj;
    private OrderPromotion mOrderPromoObj;
    
    private boolean mSupportPayUponArrival;
    
    private JD311Shipment m311ShipmentObj = new JD311Shipment();
    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<Integer>();
    private ArrayList<Integer> mProductQuantityForEachVendor = new ArrayList<Integer>();
    private ArrayList<HashSet<Integer>> mShipmentForEachVendor = new ArrayList<HashSet<Integer>>();
    private ArrayList<Integer> mVendorNamePositionForEachVendor = new ArrayList<Integer>();
    
    private int mTotalCashBackDiscount = 0;
    private boolean mGiftAvailableForOrder = false;
    private int mSelectedGiftCountForOrder = 0;
    private int mTotalProductDisplayCount = 0;
    private boolean mVendorShouldHideShippingFee = false;

    /**
     * Maps an invoice content id, given as a string, to its display label. An id missing from the
     * table returns null. The map is rebuilt on every call.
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
        String content = curContentArray.get(selectContentId);
        return content;
    }
    
    /**
     * Builds a 16-field string joined by "|". Each field is written followed by "|", and unset
     * fields stay empty, so the result always holds 16 separators. For example, with only field 0
     * = "1" and field 5 = "0", the result is "1|||||0|||||||||||". If no payment with id 1 exists,
     * the result is 16 bare separators.
     */
    private String generateShipString() {
        //选用与货到付款支持的商品相符的商家运单
        int shipShowLength = 16;
        String[] shipSectionArray = new String[shipShowLength];
        
        // Only the payment with id 1 is used. Its supSkuids decide which vendor's shipment list is
        // read.
        Payment payUponArrivalObj = null;
        int i;
        for (i = 0; i < mPaymentObjArray.size(); i++) {
            Payment paymentObj = mPaymentObjArray.get(i);
            if (paymentObj.id == 1) {
                payUponArrivalObj = paymentObj;
                break;
            }
        }
        if (payUponArrivalObj != null) {
            ArrayList<Long> supportedSkuids = payUponArrivalObj.supSkuids;
            ArrayList<Shipment> shipmentObjArray = new ArrayList<Shipment>();
            
            // A vendor matches when one of its shipments lists as many sku ids as the payment, and
            // each of them appears in the payment's list. Order is not compared. Only the first
            // matching vendor is used. If none matches, the list stays empty and every field stays
            // empty.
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
            
            // Shipments of type 3 are skipped. Later shipments overwrite fields set by earlier
            // ones. For example, 65 followed by 66 leaves field 0 as "1" but keeps field 1 as
            // "65".
            for (i = 0; i < shipmentObjArray.size(); i++) {
                Shipment shipmentObj = shipmentObjArray.get(i);
                if (shipmentObj.type == 3) {
                    continue;
                }
                int id = shipmentObj.id;
                if (id == 65) {
                    shipSectionArray[0] = "0";
                    shipSectionArray[1] = id + "";
                    shipSectionArray[5] = "0";
                    // Fields 9 to 12 take the selected date, time, sendpay and batch id. A null
                    // date, time or sendpay ends up as an empty field, because null sections are
                    // written blank.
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
                } else if (id == 66) {
                    shipSectionArray[0] = "1";
                    shipSectionArray[5] = "0";
                } else if (id == 67) {
                    shipSectionArray[0] = "2";
                    shipSectionArray[1] = id + "";
                }
            }
            
        }
        
        String shipString = "";
        // Null fields become empty text between separators rather than the word "null".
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
     * Holds the item's root view, which onCreateViewHolder always builds as a RelativeLayout, and
     * the view type it was created for.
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

    private class VendorAndProductAdapter extends RecyclerView.Adapter<VendorAndProductViewHolder> {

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
         * Index 0 is today, and indices 1 to 7 run Monday to Sunday.
         */
        private final String[] NAME_FOR_EACH_WEEK_DAY = new String[] {
          "今天", "周一", "周二", "周三", "周四", "周五", "周六", "周日"
        };
        
        private Context mContext;
        
        public VendorAndProductAdapter(Context context) {
            mContext = context;
            // Any exception while totalling is printed and swallowed, so the adapter is still
            // created with whatever totals were reached.
            try {
                initialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recomputes per-vendor and order-wide totals from the current vendor, payment, promotion
         * and price data. The scalar totals are reset first. The per-vendor lists are only
         * appended at index i, so they line up with mVendorObjArray only when they start empty.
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
                    // The summed freight is compared later with the order's shippingFee.
                    accumulatedTotalShippingFee += vendorObj.freight;
                    int productDisplayCount = 0;
                    int allProductQuantity = 0;
                    if (vendorObj.products != null) {
                        productDisplayCount += vendorObj.products.size();
                        allProductQuantity += calculateAllProductQuantity(vendorObj.products);
                    }
                    // A suit's quantity is the sum of its product nums times the suit's num, while
                    // its display count adds only its products. For example, products with num 1
                    // and 3 in a suit bought twice give a quantity of (1+3)*2 = 8 and a display
                    // count of 2.
                    if (vendorObj.suits != null) {
                        ArrayList<Suit> suitsObjArray = vendorObj.suits;
                        int size = suitsObjArray.size();
                        int suitsQuantity;
                        for (int j = 0; j < size; j++) {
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
                            // Cash back from an achieved mfsuit is counted once per cross-vendor
                            // promotion. For multiPromo 7 and 1, only the first achieved suit
                            // across all vendors counts. For multiPromo 8, each promotion pid
                            // counts once. The product flags are set before the skip, so every
                            // suit's products are still marked. For example, two vendors that each
                            // have an achieved multiPromo 7 suit with manfan 10 add 10 to the
                            // total, not 20.
                            if (mfSuitObj.isAchieved > 0) {
                                int multiPromo = mfSuitObj.multiPromo;
                                if (multiPromo == 7) {
                                    ArrayList<Product> productObjArray = mfSuitObj.products;
                                    for (int m = 0; m < productObjArray.size(); m++) {
                                        Product productObj = productObjArray.get(m);
                                        productObj.mainSku.isAcrossVendorMm = 1;
                                    }
                                    if (handledAcrossVendorMm) {
                                        continue;
                                    }
                                }
                                if (multiPromo == 1) {
                                    ArrayList<Product> productObjArray = mfSuitObj.products;
                                    for (int m = 0; m < productObjArray.size(); m++) {
                                        Product productObj = productObjArray.get(m);
                                        productObj.mainSku.isAcrossVendorMj = 1;
                                    }
                                    if (handledAcrossVendorMj) {
                                        continue;
                                    }
                                }
                                if (multiPromo == 8) {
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
                                if (multiPromo == 7) {
                                    if (!handledAcrossVendorMm) {
                                        handledAcrossVendorMm = true;
                                    }
                                }
                                if (multiPromo == 1) {
                                    if (!handledAcrossVendorMj) {
                                        handledAcrossVendorMj = true;
                                    }
                                }
                                if (multiPromo == 8) {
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
                            // Main products are counted first. Selected gifts are added to both
                            // counts only when selectedGiftSkus is non-null, addMoney is above 0
                            // and isAchieved is 1.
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
                            // An mzsuit's manfan counts only when isAchieved is 1, and it is added
                            // for every such suit with no cross-vendor check.
                            if (mzSuitObj.isAchieved == 1 && promotionObj.manfan > 0) {
                                mfTotalDiscount += promotionObj.manfan;
                            }
                        }
                    }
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
                    // -1 marks that the vendor name row position has not been set yet.
                    mVendorNamePositionForEachVendor.add(i,-1);
                }
            }
            
            // Pay on arrival is supported only when the sku count of the id 1 payment equals the
            // total product display count, which includes selected mz gifts. The first id 1
            // payment decides and the loop stops. With no id 1 payment the flag stays false.
            if (mPaymentObjArray != null) {
                for (int i = 0; i < mPaymentObjArray.size(); i++) {
                    Payment paymentObj = mPaymentObjArray.get(i);
                    if (paymentObj.id == 1) {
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
            
            // Any achieved gift group makes gifts available. The selected count adds every
            // giftSelectState 2 sku across all achieved groups.
            if (mOrderPromoObj != null) {
                ArrayList<MzGift> mzGiftGroup = mOrderPromoObj.mzGiftGroup;
                for (int i = 0; i < mzGiftGroup.size(); i++) {
                    MzGift mzGiftObj = mzGiftGroup.get(i);
                    if(mzGiftObj.isAchieved == 1) {
                        mGiftAvailableForOrder = true;
                        ArrayList<MzGift.ManGiftSku> manGiftSkuArray = mzGiftObj.manGiftSkus;
                        int count = manGiftSkuArray.size();
                        for (int j = 0; j < count; j++) {
                            MzGift.ManGiftSku manGiftSkuObj = manGiftSkuArray.get(j);
                            if (manGiftSkuObj.giftSelectState == 2) {
                                mSelectedGiftCountForOrder++;
                            }
                        }
                    }
                }
            }
            
            // When the order's shippingFee differs from the sum of vendor freights, per-vendor
            // fees are hidden. For example, freights of 6 and 6 against an order fee of 6 hide
            // them. If mOrderPriceObj is null, the previous value is kept.
            if (mOrderPriceObj != null) {
                int shippingFee = mOrderPriceObj.shippingFee;
                if (shippingFee != accumulatedTotalShippingFee) {
                    mVendorShouldHideShippingFee = true;
                } else {
                    mVendorShouldHideShippingFee = false;
                }
            }

        }

        /**
         * Sums mainSku.num over the list. An empty list gives 0.
         */
        private int calculateAllProductQuantity(ArrayList<Product> products) {
            int allProductQuantity = 0;
            for (int i = 0; i < products.size(); i++) {
                Product productObj = products.get(i);
                allProductQuantity += productObj.mainSku.num;
            }
            return allProductQuantity;
        }

        /**
         * Every row type gets the same empty RelativeLayout, which fills the parent's width and
         * wraps its height. The viewType is only stored in the holder.
         */
        @Override
        public VendorAndProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout rl = new RelativeLayout(mContext);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            VendorAndProductViewHolder viewHolder = new VendorAndProductViewHolder(rl, viewType);
            return viewHolder;
        }

    }
    
}
