/*
 * Runs a QQ wallet payment for a deal requested by the page script. execute stores the MapContext
 * and asks the pay gateway for payment parameters. On success, the listener registers this command
 * on EventBus and checks that the installed mobile QQ supports "pay". It then fills a PayApi from
 * the gateway response and hands it to the QQ open API. The outcome returns as a QQPayEvent, whose
 * handler unregisters and reports the error code to mCallback. Gateway failure, an unsupported QQ
 * and failed parameter checks only show a toast and do not call mCallback.
 */
package com.jd.wxsq.jsapi.pay;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.commonbusiness.http.SqAppPay;
import com.jd.wxsq.event.QQPayEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QQPayCommand extends BaseCommand {

    private static final String QQPAY_APPID = "YOUR_QQPAY_APP_ID";

    private MapContext mapContext;

    public QQPayCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        try {
            this.mapContext = mapContext;

            // A missing "dealId" throws, is logged, and no gateway request is made.
            String dealId = params.getString("dealId");
            fetchQQWalletGatewayInfo(dealId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void fetchQQWalletGatewayInfo(String dealId) {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            try {
                SqAppPay.Req req = new SqAppPay.Req();
                req.appid = QQPAY_APPID;
                req.dealId = dealId;
                // t is set to a new random double for each request.
                req.t = Math.random();

                String url = "https://wq.example/paygateway/sqapppay";
                HttpJson.get(activity,
                        url, req, "", new SqAppPayListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SqAppPayListener extends HttpListener<SqAppPay.Req, SqAppPay.Resp> {

        @Override
        public void onSuccess(String url, SqAppPay.Req req, SqAppPay.Resp resp) {
            final Activity activity = mActivityRef.get();
            if (activity != null) {
                // Registration happens before the pay call so the QQPayEvent posted after payment
                // has a subscriber; the guard avoids registering twice.
                if (!EventBus.getDefault().isRegistered(QQPayCommand.this)) {
                    EventBus.getDefault().register(QQPayCommand.this);
                }

                //开始调起支付
                IOpenApi api = OpenApiFactory.getInstance(activity, QQPAY_APPID);

                // A QQ install that lacks the "pay" API falls through to the version toast.
                boolean ret = api.isMobileQQSupportApi("pay");
                if (ret) {
                    PayApi payApi = new PayApi();
                    payApi.appId = QQPAY_APPID;
                    payApi.serialNumber = req.dealId;
                    // The callback scheme is built from the same app id used for the API instance
                    // and for appId.
                    payApi.callbackScheme = "qwallet" + QQPAY_APPID;
                    payApi.tokenId = resp.data.tokenId;
                    payApi.pubAcc = resp.data.pubAcc;
                    payApi.pubAccHint = "";
                    payApi.nonce = resp.data.nonce;
                    // timeStamp is taken on the device at call time, while tokenId, nonce,
                    // bargainorId and sig come from the gateway response.
                    payApi.timeStamp = System.currentTimeMillis();
                    payApi.bargainorId = resp.data.bargainorId;
                    payApi.sig = resp.data.sig;
                    payApi.sigType = "HMAC-SHA1";

                    // checkParams validates the filled PayApi locally, and execApi is called only
                    // if it passes.
                    ret = payApi.checkParams();
                    if (ret) {
                        api.execApi(payApi);
                    } else {
                        JzToast.makeText(activity, "参数校验失败", JzToast.LONG_DELAY).show();
                    }
                } else {
                    JzToast.makeText(activity, "QQ版本过底不支持支付SDK", JzToast.LONG_DELAY).show();
                }
            }
        }

        @Override
        public void onFailure(String url, SqAppPay.Req req, Exception exc) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                JzToast.makeText(activity, "网关网络错误，请稍后再试", JzToast.LONG_DELAY).show();
            }
        }
    }

    /**
     * 支付结果回调
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onQQPayEvent(QQPayEvent event) {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // QQpayResp is parsed as a JSON string; if "errCode" or "errMsg" is missing, an
            // exception is thrown and logged, and no callback is made.
            JSONObject jObj = new JSONObject(event.QQpayResp);
            int errCode = jObj.getInt("errCode");
            jObj.getString("errMsg");

            // Only errCode is passed on; for example, errCode -1 gives {'code':-1}, which org.json
            // accepts despite the single quotes.
            String resultStr = "{'code':" + errCode + "}";
            JSONObject result = new JSONObject(resultStr);
            mCallback.onComplete(result, mapContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
