// Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk, not in the tree). A share request is
// kept in lastRequest and sent nowhere; Weibo's answer is the run's part: an Intent whose extras
// "wb_errCode" (0 sent, 1 cancelled, 2 failed), "wb_errMsg" and "wb_transaction" are read by
// handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    /**
     * The last share request sent through any API object.
     */
    public static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                return true;
            }

            /**
             * Returns false when the Intent carries no Weibo response.
             */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("wb_errCode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("wb_errCode", 2);
                response.errMsg = intent.getStringExtra("wb_errMsg");
                response.transaction = intent.getStringExtra("wb_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
