/*
 * Starts a WeChat Pay request from the prepay fields that JS passes, after checking that the
 * WeChat package is installed, and otherwise shows an alert asking the user to install WeChat.
 * Before the request is sent, the JS callback name from the map context is saved in the static
 * SecondLevelActivity.jscallback. execute always returns null, so the payment outcome does not
 * come back through its return value.
 */
package com.jd.wxsq.app.jsapi.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.jd.wxsq.app.SecondLevelActivity;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 微信支付
 * @returns null
 * @param        prepayid:预支付id
                 noncestr:微信支付随机码
                 timestamp：生成订单时间戳
                 sign：签名
 */
public class WXPayCommand extends BaseCommand {

    private Context context;
    public WXPayCommand(Context context, CommandCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public String execute(JSONObject info, MapContext ctx) throws CommandException {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so a missing
            // WeChat usually ends in the catch below rather than in the else branch.
            PackageInfo packageInfo = (PackageInfo) (super.context.getPackageManager().getPackageInfo("com.tencent.mm",
                    PackageManager.GET_ACTIVITIES));
            if (packageInfo != null) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(super.context, "YOUR_WX_APP_ID", true);
                wxApi.registerApp("YOUR_WX_APP_ID");
                // Because the field is static, each payment that is started overwrites this value,
                // whichever activity started it.
                SecondLevelActivity.jscallback = (String) ctx.get("jsCallback");
                final PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = "YOUR_WX_PARTNER_ID";
                req.packageValue = "Sign=WXPay";
                // If any of the four fields is missing, a CommandException is raised; the outer
                // catch takes it like any other exception, so the user sees the same install alert
                // and nothing is sent.
                try {
                    req.prepayId = info.getString("prepayid");
                    req.nonceStr = info.getString("noncestr");
                    req.timeStamp = info.getString("timestamp");
                    req.sign = info.getString("sign");
                } catch (JSONException e) {
                	throw new CommandException(e.getMessage());
                }
                wxApi.sendReq(req);
            } else {
                final NewAlertDialog dialog = new NewAlertDialog(super.context,
                        1, 2);
                dialog.setMessage("未安装微信，请先安装微信");
                dialog.setOkButton("知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {

            // Reached on any exception in the try block, including NameNotFoundException and the
            // CommandException above.
            final NewAlertDialog dialog = new NewAlertDialog(super.context,
                    1, 2);
            dialog.setMessage("未安装微信，请先安装微信");
            dialog.setOkButton("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
        return null;
    }


}
