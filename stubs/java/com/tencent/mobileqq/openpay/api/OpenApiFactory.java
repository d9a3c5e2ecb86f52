/*
 * Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
 * Billing is not rebuilt: the stand-in plays the QQ app's part by answering every pay request as
 * not paid, so the app's own unpaid path runs. Only the members the app calls are here.
 */
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    /** Result code the stand-in answers with: the order stays unpaid. */
    static final int RET_UNPAID = -1;

    public static IOpenApi getInstance(Context context, String appId) {
        return new OpenApi(context, appId);
    }

    private static class OpenApi implements IOpenApi {
        private final Context mContext;
        private final String mAppId;

        OpenApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        /** Pay is the only api; it needs QQ on the device. */
        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            if (!"pay".equals(apiName)) {
                return false;
            }
            try {
                return mContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Answers the request the way QQ returns to the app: through the request's callback
         * scheme, with the result in the uri. The answer is always "not paid".
         */
        @Override
        public void execApi(PayApi api) {
            Uri uri = new Uri.Builder().scheme(api.callbackScheme).authority("openpay").path("pay")
                    .appendQueryParameter("appId", api.appId)
                    .appendQueryParameter("serialNumber", api.serialNumber)
                    .appendQueryParameter("retCode", String.valueOf(RET_UNPAID))
                    .appendQueryParameter("retMsg", "未支付")
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        }

        /**
         * Reads a pay answer sent by execApi. An intent that carries none is left alone and false
         * is returned.
         */
        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            Uri uri = intent == null ? null : intent.getData();
            if (uri == null || uri.getScheme() == null || !uri.getScheme().startsWith("qwallet")
                    || !"/pay".equals(uri.getPath())) {
                return false;
            }
            PayResponse response = new PayResponse();
            response.apiName = "pay";
            response.serialNumber = uri.getQueryParameter("serialNumber");
            try {
                response.retCode = Integer.parseInt(uri.getQueryParameter("retCode"));
            } catch (NumberFormatException e) {
                response.retCode = RET_UNPAID;
            }
            response.retMsg = uri.getQueryParameter("retMsg");
            listener.onOpenResponse(response);
            return true;
        }
    }
}
