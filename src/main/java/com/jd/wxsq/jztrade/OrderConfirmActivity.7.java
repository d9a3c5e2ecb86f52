package com.jd.wxsq.jztrade;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.ShopcartChangeEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztrade.http.CouponItem;
import com.jd.wxsq.jztrade.http.OrderPrice;
import com.jd.wxsq.jztrade.http.RmvCmdy;
import com.jd.wxsq.jztrade.http.SetBean;
import com.jd.wxsq.jztrade.http.SetGlobalPurchaseAuthority;
import com.jd.wxsq.jztrade.http.SetPayShip;
import com.jd.wxsq.jztrade.http.UncheckCmdy;
import com.jd.wxsq.jztrade.http.Vendor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderConfirmActivity extends JzBaseActivity {
    private OrderPrice mOrderPriceObj ;
    private boolean mSupportPayUponArrival ;
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<>() ;
    private ArrayList<CouponItem> mUsableCouponObjArray = new ArrayList<>() ;
    private ArrayList<CouponItem> mUnusableCouponObjArray = new ArrayList<>() ;
    private boolean mIsGlobalPurchase = false ;
    private boolean mCouponUsed = false ;
    private boolean mGiftCardUsed = false ;
    private boolean mJdBeanUsed = false ;
    private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<>() ;
    private int mTotalGiftCardCount = 0 ;
    /**
     * Indexed in parallel with mVendorObjArray. getItemCount reads one entry per vendor, so it
     * needs at least as many entries as there are vendors or get(i) throws.
     */
    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<>() ;
    private int mTotalCashBackDiscount = 0 ;
    private boolean mGiftAvailableForOrder = false ;
    /**
     * One view type per RecyclerView row, in display order. getItemCount rebuilds it from scratch
     * and getItemViewType only reads it, so it reflects state as of the last count.
     */
    private ArrayList<Integer> mViewTypeForEachItem = new ArrayList<>() ;
    private long mTotalJdBeanCount = 0L ;
    private long mUsedJdBeanCount = 0L ;
    /**
     * Unboxed in getItemCount, so this and mIsInstallWX must never be set to null.
     */
    private Boolean mIsInstallQQ = false ;
    private Boolean mIsInstallWX = false ;

    private class VendorAndProductAdapter extends RecyclerView.Adapter<VendorAndProductViewHolder> {
        VendorAndProductAdapter() {
        }

        @Override
        public int getItemCount() {
            // Rebuilds the row layout on every call. Any state change that adds or removes a
            // section only shows up after the adapter is asked for its count again. For example,
            // two vendors showing 1 and 2 products give 1 + (1+1+2) + (1+2+2) = 10 rows before the
            // optional sections.
            int vendorCount = mVendorObjArray.size() ;
            int totalRecyclerViewItemCount = 0 ;

            mViewTypeForEachItem.clear();
            mViewTypeForEachItem.add(totalRecyclerViewItemCount, 0) ;
            ++totalRecyclerViewItemCount ;
            // Each vendor adds its own header (1), its product rows (2), then 3 and 4, so a vendor
            // with n products takes n + 3 rows.
            for (int i = 0; i < vendorCount; ++i) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 1) ;
                ++totalRecyclerViewItemCount ;
                for (int j = 0; j < mProductDisplayCountForEachVendor.get(i); ++j) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, 2) ;
                    ++totalRecyclerViewItemCount ;
                }
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 3) ;
                ++totalRecyclerViewItemCount ;
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 4) ;
                ++totalRecyclerViewItemCount ;
            }
            if (mTotalCashBackDiscount > 0 || mGiftAvailableForOrder) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 5) ;
                ++totalRecyclerViewItemCount ;
            }
            if (!mIsGlobalPurchase) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 6) ;
                ++totalRecyclerViewItemCount ;
            }
            if (mUsableCouponObjArray.size() > 0 || mUnusableCouponObjArray.size() > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 7) ;
                ++totalRecyclerViewItemCount ;
            }

            if (!mIsGlobalPurchase && mTotalGiftCardCount > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 8) ;
                ++totalRecyclerViewItemCount ;
            }
            if (!mIsGlobalPurchase && mTotalJdBeanCount > 0) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 9) ;
                ++totalRecyclerViewItemCount ;
            }

            // Type 10 appears when a used coupon has type 0 in mUsedCouponTypeArray, or when a
            // gift card or beans are used. A coupon of another type alone does not add it.
            if ((mCouponUsed && mUsedCouponTypeArray.contains(0)) || mGiftCardUsed || mJdBeanUsed) {
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 10) ;
                ++totalRecyclerViewItemCount ;
            }

            // Types 11 and 12 are always present. With no vendors and no optional sections, the
            // list still has at least four rows: 0, 11, 12, and either 17 or 15.
            mViewTypeForEachItem.add(totalRecyclerViewItemCount, 11) ;
            ++totalRecyclerViewItemCount ;

            mViewTypeForEachItem.add(totalRecyclerViewItemCount, 12) ;
            ++totalRecyclerViewItemCount ;

            // With a zero total, 17 replaces every payment row, including the closing 15. When
            // mOrderPriceObj is still null, the payment rows are shown.
            if (mOrderPriceObj != null && mOrderPriceObj.totalPrice == 0) {//订单总价为0时，不需要显示其他支付方式
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 17);
                ++totalRecyclerViewItemCount;
            } else {
                if (mIsInstallWX) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, 13); //微信支付
                    ++totalRecyclerViewItemCount;
                }

                if (!mIsGlobalPurchase && mIsInstallQQ) {//境外购时不选择qq支付方式
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, 16); //QQ钱包
                    ++totalRecyclerViewItemCount;
                }

                if (mSupportPayUponArrival) {
                    mViewTypeForEachItem.add(totalRecyclerViewItemCount, 14); //货到付款
                    ++totalRecyclerViewItemCount;
                }
                // Type 15 always closes the payment section, even when none of the payment options
                // above qualify.
                mViewTypeForEachItem.add(totalRecyclerViewItemCount, 15);
                ++totalRecyclerViewItemCount;
            }

            return totalRecyclerViewItemCount ;
        }

        @Override
        public int getItemViewType(int position) {
            // Relies on getItemCount having filled the list for the current state. A position
            // beyond the last count throws.
            return mViewTypeForEachItem.get(position) ;
        }

        @Override
        public VendorAndProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each branch maps one view type from getItemCount to one layout. A new type needs a
            // branch here, otherwise it falls through to the vendor layout.
            LayoutInflater inflater = getLayoutInflater();
            View viewItem ;
            if (viewType == 0) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_delivery, viewGroup, false);
            } else if (viewType == 1) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_vendor, viewGroup, false);
            } else if (viewType == 2) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_product, viewGroup, false);
            } else if (viewType == 3) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_leave_msg, viewGroup, false);
            } else if (viewType == 4) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_vendor_background, viewGroup, false);
            } else if (viewType == 5) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_gift, viewGroup, false);
            } else if (viewType == 6) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_use_card, viewGroup, false);
            } else if (viewType == 7) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_coupon, viewGroup, false);
            } else if (viewType == 8) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_gift_card, viewGroup, false);
            } else if (viewType == 9) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_use_jd_bean, viewGroup, false);
            } else if (viewType == 10) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_price_info, viewGroup, false);
            } else if (viewType == 11) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_select_pay_type, viewGroup, false);
            } else if (viewType == 12) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_select_pay_type_title, viewGroup, false);
            } else if (viewType == 13) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_wx_pay, viewGroup, false);
            } else if (viewType == 14) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_pay_upon_arrival, viewGroup, false);
            } else if (viewType == 15) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_select_pay_type_background, viewGroup, false);
            } else if (viewType == 16) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_qq_pay, viewGroup, false);
            } else if (viewType == 17) {
                viewItem = inflater.inflate(R.layout.activity_order_confirm_select_pay_type_background_nochoose, viewGroup, false);
            } else {
                // Unknown types get the vendor layout instead of failing.
                viewItem = inflater.inflate(R.layout.activity_order_confirm_vendor, viewGroup, false);
            }

            // Return a new holder instance
            return new VendorAndProductViewHolder(viewItem, viewType);
        }

        @Override
        public void onBindViewHolder(VendorAndProductViewHolder viewHolder, int position) {
        }
    }

    /**
     * Keeps the view type it was created for, so the holder's layout can be told apart without
     * looking the position up again.
     */
    private class VendorAndProductViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mRootViewGroup ;
        public int mViewType ;

        public VendorAndProductViewHolder(View viewItem, int viewType) {
            super(viewItem);

            // Every layout inflated above must have a ViewGroup as its root, or this cast throws.
            mRootViewGroup = (ViewGroup)viewItem ;
            mViewType = viewType ;
        }
    }

    /**
     * First step of a chain: this listener starts requestToRmvMzGiftCmdy, that one starts
     * requestToUncheckCmdy, and that one refetches the order. Each step runs on both failure and
     * success, so the refetch always happens. The same lists are passed along unchanged.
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
            // Moves on to the next step even though this one failed.
            requestToRmvMzGiftCmdy(skus, outOfStockTypeForEachItem, productObjForEachItem, extraInfoForEachItem);
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
        }

        @Override
        public void onSuccess(String url, RmvCmdy.Req req, RmvCmdy.Resp resp) {
            requestToRmvMzGiftCmdy(skus, outOfStockTypeForEachItem, productObjForEachItem, extraInfoForEachItem);
            // A null response shows nothing and posts no event, but the next step has already been
            // started.
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    // The cart changed on the server, so other screens holding cart state are
                    // notified.
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
                }
            }
        }
    }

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
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
        }

        @Override
        public void onSuccess(String url, RmvCmdy.Req req, RmvCmdy.Resp resp) {
            requestToUncheckCmdy(skus, outOfStockTypeForEachItem, productJsonObjForEachItem, extraInfoForEachItem);
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
                }
            }
        }
    }

    private class UncheckCmdyListener extends HttpListener<UncheckCmdy.Req, UncheckCmdy.Resp> {
        private UncheckCmdyListener() {
        }

        @Override
        public void onFailure(String url, UncheckCmdy.Req req, Exception e) {
            // Last step of the chain. The order is refetched whatever the outcome, so the screen
            // matches the server.
            fetchOrderInfo(0, 1, 0);
            JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
        }

        @Override
        public void onSuccess(String url, UncheckCmdy.Req req, UncheckCmdy.Resp resp) {
            fetchOrderInfo(0, 1, 0);
            if (resp != null) {
                int errCode = resp.errId ;
                if (errCode == 0) {
                    EventBus.getDefault().post(new ShopcartChangeEvent());
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u53cd\u9009\u5546\u54c1\u5931\u8d25", 1000).show();
                }
            }
        }
    }

    private class SetGlobalPurchaseAuthorityListener
            extends HttpListener<SetGlobalPurchaseAuthority.Req, SetGlobalPurchaseAuthority.Resp> {
        private SetGlobalPurchaseAuthorityListener() {
        }

        @Override
        public void onFailure(String url, SetGlobalPurchaseAuthority.Req req, Exception e) {
            dismissLoading();
            JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", 1000).show();
        }

        @Override
        public void onSuccess(String url, SetGlobalPurchaseAuthority.Req req, SetGlobalPurchaseAuthority.Resp resp) {
            dismissLoading();
            // A null response only dismisses the loading indicator. Nothing is shown and nothing
            // is refetched.
            if (resp != null) {
                int errId = resp.errId ;
                if (errId == 0) {
                    int success = resp.Success ;
                    if (success == 1) {
                        // Refetches only when both errId is 0 and Success is 1. Either check
                        // failing shows the same toast.
                        fetchOrderInfo(0, 1, 1);
                    } else {
                        JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", 1000).show();
                    }
                } else {
                    JzToast.makeText(OrderConfirmActivity.this, "\u8bbe\u7f6e\u5168\u7403\u8d2d\u6743\u9650\u5931\u8d25", 1000).show();
                }
            }
        }
    }

    private class CancelPayUponArrivalListener extends HttpListener<SetPayShip.Req, SetPayShip.Resp> {
        private CancelPayUponArrivalListener() {
        }

        @Override
        public void onFailure(String url, SetPayShip.Req req, Exception e) {
            // Both paths only dismiss the loading indicator. The response is not inspected, so no
            // error is shown for this request.
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, SetPayShip.Req req, SetPayShip.Resp resp) {
            dismissLoading();
        }
    }

    private class SetPayUponArrivalListener extends HttpListener<SetPayShip.Req, SetPayShip.Resp> {
        private SetPayUponArrivalListener() {
        }

        @Override
        public void onFailure(String url, SetPayShip.Req req, Exception e) {
            dismissLoading();
            JzToast.makeText(OrderConfirmActivity.this, "\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u5931\u8d25", 1000).show();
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
                    // Amounts are read as integers in hundredths and divided by 100.0. For
                    // example, 123456 formats under Locale.CHINA as "¥1,234.56", and removing the
                    // grouping comma gives "¥1234.56". With errId 0, resp.order must be non-null
                    // here.
                    long totalPrice = resp.order.totalPrice ;
                    long shipFee = resp.order.shippingFee ;
                    // Declared final so both button handlers can dismiss it.
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(OrderConfirmActivity.this, 2);
                    String text = "\u8d27\u5230\u4ed8\u6b3e\u8ba2\u5355\u603b\u4ef7\uff1a"
                            + NumberFormat.getCurrencyInstance(Locale.CHINA).format(totalPrice / 100.0).replace(",", "")
                            + "\n\n\u542b\u8d27\u5230\u4ed8\u6b3e\u8fd0\u8d39\uff1a"
                            + NumberFormat.getCurrencyInstance(Locale.CHINA).format(shipFee / 100.0).replace(",", "");
                    dialog.setMessage("\u786e\u5b9a\u4f7f\u7528\u8d27\u5230\u4ed8\u6b3e\u63d0\u4ea4\u8ba2\u5355?", text);
                    dialog.setYesButton("\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The order is confirmed only from this button. The earlier SetPayShip
                            // call alone does not submit it.
                            confirmOrder(1, 0, new PayUponArrivalConfirmOrderListener());
                        }
                    });
                    dialog.setNoButton("\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PtagUtils.addPtag("7260.1.17");
                            dialog.dismiss();
                            // Declining sends requestToSetPayShip with zeros. Its listener only
                            // dismisses the loading indicator.
                            requestToSetPayShip(0, 0, new CancelPayUponArrivalListener());
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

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
            // On failure, or when errId is not 0, price and bean state stay as they were. Only the
            // loading indicator is cleared.
            if (resp != null && resp.errId == 0) {
                if (resp.order != null) {
                    // resp.order.jdbean must be non-null whenever resp.order is.
                    mOrderPriceObj = resp.order.orderprice ;
                    mUsedJdBeanCount = resp.order.jdbean.used ;
                }
                // When resp.order is null, the flag is recomputed from the previous used count, so
                // it stays consistent with mUsedJdBeanCount.
                if (mUsedJdBeanCount > 0L) {
                    mJdBeanUsed = true ;
                } else {
                    mJdBeanUsed = false ;
                }
                // Asset totals are reloaded after any successful bean change, so the displayed
                // balances follow the new usage.
                fetchUserAsset(false);
            }
        }
    }
}
