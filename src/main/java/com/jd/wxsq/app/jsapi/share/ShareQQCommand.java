/*
 * Shares a page to QQ through the Tencent SDK, building a Bundle from a ShareMsg and reporting the
 * outcome through an inner IUiListener. That listener sets the static Constants.WXCODE and calls
 * back into the command's CommandCallback. The JSON entry point first checks that the QQ package
 * is installed and shows an alert when it is not, then shares with the message's own image URL.
 * The ShareMsg entry point skips that check and uses a fixed logo URL. The type field decides
 * whether the cflag extra is added, and ShareQQZoneCommand changes that field.
 */
package com.jd.wxsq.app.jsapi.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jd.wxsq.app.Constants;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.ShareMsg;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.jsapi.WQApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description QQ分享
 * @returns 执行结果
 */

public class ShareQQCommand extends BaseCommand {
    /**
     * Set to 2 for plain QQ sharing; only the value 2 adds cflag 2 to the request, so a subclass
     * that sets another value, as ShareQQZoneCommand sets 1, sends no cflag.
     */
    protected int type = 2;

    public ShareQQCommand(Context context, CommandCallback callback) {
        super(context, callback);
    }

    @Override
    public String execute(JSONObject info, MapContext ctx) throws CommandException {
        try {
            // Only NameNotFoundException is caught here, which is how getPackageInfo reports a
            // missing QQ; other runtime exceptions from parsing or sharing leave execute.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq",
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ShareMsg msg = WQApi.parseMsgJSON(info);
                return shareQQByImgURL(msg, type, ctx);
            } else {
                final NewAlertDialog qqdialog = new NewAlertDialog(context,
                        1, 2);
                qqdialog.setMessage("未安装QQ，请先安装!");
                qqdialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qqdialog.dismiss();
                    }
                });
                qqdialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            final NewAlertDialog qqdialog = new NewAlertDialog(context,
                    1, 2);
            qqdialog.setMessage("未安装QQ，请先安装!");
            qqdialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qqdialog.dismiss();
                }
            });
            qqdialog.show();
        }
        return null;
    }

    /**
     * Unlike the JSON entry point, this path does not check that QQ is installed and always uses
     * the fixed logo image.
     */
    public String execute(ShareMsg msg, MapContext ctx) throws CommandException {
        return shareQQByLocalURL(msg, type, ctx);
    }

    protected String shareQQByImgURL(ShareMsg msg, int type, MapContext ctx) {
        final Tencent QQApi = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", msg.getTitle());
        params.putString("summary", msg.getContent());
        // The suffix is joined with &, so the link is expected to carry a query already; for
        // example, ...?id=1 becomes ...?id=1&_share=sq.
        params.putString("targetUrl", msg.getLink() + "&_share=sq");
        params.putString("imageUrl", msg.getImgUrl());
        params.putString("appName", "京致衣橱");
        if (type == 2)
            params.putInt("cflag", 2);
        // The context must be an Activity for this cast; the listener keeps the map context so it
        // can be handed back with each callback.
        QQApi.shareToQQ((Activity) context, params, new QQIUiListener(context, ctx));
        return null;
    }

    protected String shareQQByLocalURL(ShareMsg msg, int type, MapContext ctx) {
        final Tencent QQApi = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", msg.getTitle());
        params.putString("summary", msg.getContent());
        params.putString("targetUrl", msg.getLink() + "&_share=sq");
        params.putString("imageUrl", "http://static.example/fd/app/img/base/app_logo_small.png");
        params.putString("appName", "京致衣橱");
        if (type == 2)
            params.putInt("cflag", 2);
        QQApi.shareToQQ((Activity) context, params, new QQIUiListener(context, ctx));
        return null;
    }

    /**
     * Declared non-static so it can reach the outer command's callback; each outcome sets
     * Constants.WXCODE (0 on complete, 2 on error, 1 on cancel) and formats the
     * command_execute_result_msg string as JSON for the callback.
     */
    private class QQIUiListener implements IUiListener {
        private Context context;
        private MapContext mapContext;

        public QQIUiListener(Context context, MapContext ctx) {
            super();
            this.context = context;
            this.mapContext = ctx;
        }

        @Override
        public void onComplete(Object response) {
            Constants.WXCODE = 0;
            // The formatted result is parsed as JSON; if parsing fails, only a log line is written
            // and the callback never hears of the share.
            final String msg = String.format(context.getString(R.string.command_execute_result_msg), 0, null, null);
            if (callback != null)
                try {
                    callback.onComplete(new JSONObject(msg), mapContext);
                } catch (JSONException e) {
                    Log.d("$$$$$$$$$ QQShare", e.getMessage());
                }
        }

        @Override
        public void onError(UiError e) {
            // WXCODE is set even when no callback is registered, here and in onComplete.
            Constants.WXCODE = 2;
            final String msg = String.format(context.getString(R.string.command_execute_result_msg), e.errorCode,
                    e.errorMessage, null);
            try {
                if (callback != null)
                    callback.onError(new JSONObject(msg), mapContext);
            } catch (JSONException e1) {
                Log.d("$$$$$$$$$ QQShare", e1.getMessage());
            }
        }

        @Override
        public void onCancel() {
            // On cancel, the JSON result carries code 2 with a cancel message, while WXCODE is set
            // to 1.
            Constants.WXCODE = 1;
            if (callback != null) {
                final String msg = String.format(context.getString(R.string.command_execute_result_msg), 2, "用户取消了分享",
                        null);
                try {
                    callback.onCancel(new JSONObject(msg), mapContext);
                } catch (JSONException e) {
                    Log.d("$$$$$$$$$ QQShare", e.getMessage());
                }
            }
        }
    }

}
