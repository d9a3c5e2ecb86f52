package com.jd.wxsq.jztrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.QQPayEvent;
import com.jd.wxsq.event.WxPayEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztrade.activity.JdPayActivity;
import com.jd.wxsq.jztrade.activity.OrderFinishedActivity;
import com.jd.wxsq.jztrade.http.Address;
import com.jd.wxsq.jztrade.http.ConfirmOrder;
import com.jd.wxsq.jztrade.http.JdPay;
import com.jd.wxsq.jztrade.http.Order;
import com.jd.wxsq.jztrade.http.OrderInfo;
import com.jd.wxsq.jztrade.http.RmvCmdy;
import com.jd.wxsq.jztrade.http.SQAppPay;
import com.jd.wxsq.jztrade.http.SetBean;
import com.jd.wxsq.jztrade.http.SetGlobalPurchaseAuthority;
import com.jd.wxsq.jztrade.http.SetPayShip;
import com.jd.wxsq.jztrade.http.UncheckCmdy;
import com.jd.wxsq.jztrade.http.Vendor;
import com.jd.wxsq.jztrade.http.WxAppPay;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认和支付页面
 */
public class OrderConfirmActivity extends JzBaseActivity {
    private OrderInfo.Resp mRootRespObject;
    private ArrayList<Vendor> mVendorObjArray = new ArrayList<>();
    private VendorAndProductAdapter mVendorAndProductAdapter;
    private int mStartMode = 0;
    private boolean mIsGlobalPurchase = false;

    private boolean mCouponUsed = false;
    private boolean mGiftCardUsed = false;
    private boolean mJdBeanUsed = false;
    private ArrayList<Integer> mUsedCouponTypeArray = new ArrayList<>();

    private long mAddressId = 0;
    private Address mAddressObj;
    private String mDealId;
    private String mCitizenIdErrMsg = "";

    private EditText mPasswordEditText;
    private ArrayList<Integer> mProductDisplayCountForEachVendor = new ArrayList<>();
    private int mOutboundFetchCount = 0;

    private void handleConfirmOrderError(ConfirmOrder.Resp resp) {
        // Out-of-stock items take priority over any error code, so a 9034 or 8999 response with
        // out-of-stock items only shows the stock dialog.
        if (resp.outOfStock != null && resp.outOfStock.size() > 0) {
            showOutOfStockDialog(resp.outOfStock);
        } else if (resp.errId == 9034) {
            // 检查身份证
            final JzAlertDialogWhite dlg = new JzAlertDialogWhite(this, 1);
            dlg.setMessage("", "您的身份证信息有误，请查验后提交");
            dlg.setOkButton("返回修改", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();

            // Stored after the dialog is shown, and item 0 is refreshed so the list can render the
            // server's message next to the ID field.
            mCitizenIdErrMsg = resp.errMsg;
            mVendorAndProductAdapter.notifyItemChanged(0);
        } else {
            // 8999 focuses and highlights the password field before the generic error dialog
            // appears.
            if (resp.errId == 8999) {
                mPasswordEditText.requestFocus();
                mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
            }

            String errMsg = resp.errMsg;
            showErrorDialog(errMsg);
        }
    }


    private class JdPayGatewayInfoListener extends HttpListener<JdPay.Req, String> {
        @Override
        public void onFailure(String url, JdPay.Req req, Exception e) {
            dismissLoading();
        }

        @Override
        public void onSuccess(String url, JdPay.Req req, String s) {
            dismissLoading();

            try {
                String jsonString = s.replace("\\x", "\\u00");
                JSONObject rootJsonObj = ConvertUtil.toJson(jsonString);
                JSONObject dataJsonObj = rootJsonObj.getJSONObject("data");
                startJdPay(dataJsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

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
        // The WeChat gateway response is parsed as JSON by HttpJson; the QQ and JD gateways return
        // plain strings.
        HttpJson.get(this, "https://api.shop.example/jdpaygw/wxapppay", req, "", new WxPayGatewayInfoListener());
    }

    private void fetchQQWalletGatewayInfo(ConfirmOrder.Resp resp){

        // The QQ appid is a fixed value here rather than coming from the response, unlike the
        // WeChat and JD flows.
        String appid = "YOUR_QQ_APP_ID";
        String dealId = resp.dealId;

        SQAppPay.Req req = new SQAppPay.Req();
        req.callback = "jzandroid";
        req.appid = appid;
        req.dealId = dealId;

        showLoading();
        HttpString.get(this, "https://api.shop.example/jdpaygw/sqapppay", req, "", new QQWalletPayGatewayInfoListener());

    }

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
            paramJsonObj.put("provinceId", mAddressObj != null ? mAddressObj.provId : 0);

            // Deep link back to the order-finished page, carrying dealId, skus and provinceId;
            // provinceId is 0 when no address is loaded.
            req.custom = "com.jd.jzyc://orderFinishedPage?param=" + paramJsonObj.toString();

            // No loading indicator is shown before this call, but the listener dismisses one on
            // success and on failure.
            HttpString.get(this, "https://api.shop.example/jdpaygw/wyzxpay", req, "", new JdPayGatewayInfoListener());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void startPayUponArrival() {
        // A password is required only when a type-0 coupon, a gift card or JD beans are applied;
        // an empty field stops here without any request.
        if (((mCouponUsed && mUsedCouponTypeArray.contains(0)) || mGiftCardUsed || mJdBeanUsed)) {
            // 需要输入支付密码
            if (mPasswordEditText.getText().toString().equals("")) {
                mPasswordEditText.setBackgroundResource(R.drawable.shape_password_highlight_bg);
                JzToast.makeText(this, "请输入支付密码", 1000).show();
                return;
            }
        }

        Order orderObj = mRootRespObject.order;
        // Global purchases with limitBuy == 1 show the limit dialog instead of submitting; a null
        // order skips this check.
        if (mIsGlobalPurchase && (orderObj != null && orderObj.limitBuy == 1)) {
            showGlobalPurchaseLimitDialog();
        } else {
            // Pay type 1 with channel 0 is the pay-on-arrival choice sent to setpayship.
            requestToSetPayShip(1, 0, new SetPayUponArrivalListener());
        }
    }

    private void startJdPay(JSONObject json) {
        try {
            String url = "";
            StringBuilder sb = new StringBuilder();
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String key = keyIterator.next();
                // jumpurl becomes the target URL; every other key is URL-encoded into the body
                // that JdPayActivity receives as post_data.
                if (key.equals("jumpurl")) {
                    url = json.getString(key);
                } else {
                    sb.append(key).append("=").append(URLEncoder.encode(json.getString(key), "UTF-8"));
                }
            }

            Intent intent = new Intent(this, JdPayActivity.class);
            intent.putExtra("dealId", mDealId);
            intent.putExtra("url", url);
            intent.putExtra("post_data", sb.toString().getBytes());
            startActivity(intent);
            // Finishing here means Back from the payment page does not return to this confirmation
            // screen.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestToUseJdBean(int usedBeanCount) {
        SetBean.Req req = new SetBean.Req();
        req.sid = "null";
        req.use = "" + usedBeanCount;
        req.reg = "1";
        // The action code depends on both mStartMode and mIsGlobalPurchase: 6/1 when mStartMode is
        // 1, 5/0 otherwise. requestToSetPayShip uses the same mapping, so change both together.
        if (mStartMode == 1) {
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


    private void requestToSetPayShip(int payType, int payChannel, HttpListener<SetPayShip.Req, SetPayShip.Resp> listener) {
        SetPayShip.Req req = new SetPayShip.Req();
        req.paytype = "" + payType;
        req.paychannel = "" + payChannel;
        String ship = generateShipString();
        req.ship = ship;
        req.reg = "1";
        // Same action mapping as requestToUseJdBean.
        if (mStartMode == 1) {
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


    private void requestToAgreeGlobalPurchaseTerms() {
        SetGlobalPurchaseAuthority.Req req = new SetGlobalPurchaseAuthority.Req();
        req.flag = "1";

        showLoading();
        HttpJson.get(this, "https://api.shop.example/deal/globalpurchase/setgbuyaut", req, "", new SetGlobalPurchaseAuthorityListener());
    }

    private void requestToUncheckCmdy(ArrayList<Long> skus, ArrayList<Integer> outofstockmodel, ArrayList<Object> principalObject, ArrayList<String> activeids) {
        String commlist = generateUncheckCmdyCommlistString(skus, outofstockmodel, principalObject, activeids);
        // Nothing to uncheck, so the order info is refetched directly.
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

            // The listener receives the same lists so the chain can continue after the server
            // responds.
            HttpJson.get(this, "https://api.shop.example/deal/mshopcart/rmvcmdy", req, "",
                    new RmvMzGiftCmdyListener(skus, outofstockmodel, principalobjects, activeids));
        }
    }

    /**
     * First step of a chain: product gifts (type 5), then gifts (type 1), then uncheck (type 0),
     * then an order refetch. Each step goes straight to the next when its commlist is empty.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the intent is read without a null check, while the cancel
                    // branch below checks data for null.
                    mAddressId = data.getLongExtra("adid", 0L);
                    refreshOrderInfo(0, 2, 0);
                    break;
                }
                if (resultCode == RESULT_CANCELED && data != null && mAddressObj != null) {
                    // A cancelled address pick can still change the default flag of the current
                    // address, so only that flag is updated and the list redrawn.
                    mAddressObj.defaultAddr = data.getBooleanExtra("checkedAddressIsDefault", false) ? 1 : 0;
                    notifyDataSetChanged();
                }
                break;
            }

            case 1: {
                if (resultCode == RESULT_OK) {
                    // Reset before fetchShipEffect runs.
                    mOutboundFetchCount = 1;
                    fetchShipEffect();
                }
                break;
            }

            case 2: {
                if (resultCode == RESULT_OK) {
                    // Refetch with the address-based mode only when an address id is already
                    // known.
                    if (mAddressId != 0) {
                        fetchOrderInfo(0, 2, 0);
                    } else {
                        fetchOrderInfo(0, 0, 0);
                    }
                }
                break;
            }

            case 3: {
                if (resultCode == RESULT_OK) {
                    if (mAddressId != 0) {
                        fetchOrderInfo(0, 2, 0);
                    } else {
                        fetchOrderInfo(0, 0, 0);
                    }
                }
                break;
            }

            case 4: {
                if (resultCode == RESULT_OK) {
                    fetchUserAsset(false);
                }
                break;
            }

            case 5: {
                if (resultCode == RESULT_OK) {
                    fetchUserAsset(false);
                }
                break;
            }

            case 6: {
                if (resultCode == RESULT_OK) {
                    fetchOrderInfo(0, 0, 1);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Sticky, so a payment result posted before this activity subscribed is still delivered on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        try {
            int errCode = new JSONObject(event.WXpayResp).getInt("errCode");
            // errCode 0 opens the finished page; any other code opens the order detail web page
            // through the webViewPage deep link.
            if (errCode == 0) {
                Intent i = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                i.putExtra("dealId", mDealId);
                // Both outcomes read mRootRespObject, so the order info must be loaded before a
                // payment event arrives.
                i.putExtra("skus", mRootRespObject.skulist);
                i.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);
                // finish() comes before startActivity, so this screen is gone once the next one
                // opens.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQQPayEvent(QQPayEvent event) {
        try {
            int errCode = new JSONObject(event.QQpayResp).getInt("errCode");
            if (errCode == 0) {
                Intent i = new Intent(OrderConfirmActivity.this, OrderFinishedActivity.class);
                i.putExtra("dealId", mDealId);
                i.putExtra("skus", mRootRespObject.skulist);
                i.putExtra("provinceId", mAddressObj != null ? mAddressObj.provId : 0);
                // For QQ the finish is delayed 600 ms, leaving this activity alive while the next
                // one starts.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // After login the order info is refetched.
        fetchOrderInfo(0, 1, 1);
    }


    private void goToLoginActivity() {
        Intent intent = new Intent(OrderConfirmActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    // 根据显示在屏幕中的位置，找到位置对应的商家的脚标
    private int findVendorIndexByPosition(int position) {
        int vendorIndex = 0;
        int vendorCount = mVendorObjArray.size();
        int previousCount = 0;

        for (int i = 0; i < vendorCount; i++) {
            // Assumes the count list holds at least as many entries as mVendorObjArray; a shorter
            // list throws IndexOutOfBoundsException.
            int productDisplayCount = mProductDisplayCountForEachVendor.get(i);
            int vendorStartIndex = 1 + previousCount;
            // Each vendor spans productDisplayCount + 3 positions, starting after the single
            // leading item at position 0. With counts [2, 1], vendor 0 covers 1..5 and vendor 1
            // covers 6..9. A position outside every range, including 0, falls back to vendor 0.
            int vendorEndIndex = vendorStartIndex + productDisplayCount + 1 + 1;
            if (position >= vendorStartIndex && position <= vendorEndIndex) {
                vendorIndex = i;
                break;
            }
            previousCount = previousCount + productDisplayCount + 1 + 1 + 1;
        }

        return vendorIndex;
    }

}
