/*
 * Starts a WeChat payment with parameters supplied by the page script and reports the outcome
 * back. execute registers this command on EventBus and confirms the WeChat package is installed.
 * It then registers the app id with the WeChat SDK and sends a PayReq built from the params. The
 * result returns as a WxPayEvent, whose handler unregisters and passes the error code to mCallback
 * with the stored MapContext.
 */
package com.jd.wxsq.jsapi.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.event.WxPayEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WXPayCommand extends BaseCommand {

    private MapContext mapContext;

    public WXPayCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            this.mapContext = mapContext;
            try {
                // Registration comes first so a WxPayEvent posted after payment finds a
                // subscriber; it stays registered even when no payment is started.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

                // getPackageInfo throws NameNotFoundException when the package is absent, and that
                // exception lands in the outer catch.
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {

                    // A missing "appid" or "partnerid" throws here and also reaches the outer
                    // catch.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, params.getString("appid"), true);
                    api.registerApp(params.getString("appid"));

                    final PayReq req = new PayReq();
                    req.appId = params.getString("appid");
                    req.partnerId = params.getString("partnerid");
                    req.packageValue = "Sign=WXPay";

                    try {
                        req.prepayId = params.getString("prepayid");
                        req.nonceStr = params.getString("noncestr");
                        req.timeStamp = params.getString("timestamp");
                        req.sign = params.getString("sign");
                    } catch (Exception e) {
                        throw new CommandException(e.getMessage());
                    }

                    api.sendReq(req);
                } else {
                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                    dialog.setMessage("未安装微信，请先安装微信", "");

                    dialog.setOkButton("知道了", v->dialog.dismiss());
                    dialog.show();
                }
            } catch (Exception e) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage("未安装微信，请先安装微信", "");

                dialog.setOkButton("知道了", v->dialog.dismiss());
                dialog.show();
            }
        }
        return null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayEvent event) {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            JSONObject jObj = new JSONObject(event.WXpayResp);
            // A missing "errCode" or "errMsg" throws and is logged, so no callback is made. Only
            // errCode reaches the script; for example, 0 gives {'code':0}.
            int errCode = jObj.getInt("errCode");
            jObj.getString("errMsg");

            String resultStr = "{'code':" + errCode + "}";
            JSONObject result = new JSONObject(resultStr);
            mCallback.onComplete(result, mapContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
