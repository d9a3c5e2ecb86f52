// Stand-in for the QQ SDK's entry class (com.tencent.tauth, not in the tree). Sign-in is not
// rebuilt: login answers the listener the app passes, on the main thread, with ret 0, this install's
// openid and a fresh access token, so the app's own flow after it runs (AppSQLogin, pin status,
// getdaren). shareToQQ keeps the message the app built in lastShareParams and sends nothing; the QQ
// app's answer comes back through the activity result, which the run hands in: a result Intent whose
// "response" extra is the JSON reply (ret 0 is success), read by handleResultData and
// onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /**
     * The share message of the last shareToQQ call.
     */
    public static Bundle lastShareParams;

    /**
     * The QQ session, shared by every instance as the QQ app's sign-in is.
     */
    private static QQToken sToken;

    private final Context mContext;

    private Tencent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public QQToken getQQToken() {
        return sToken;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences("tencent_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).apply();
        }
        final String response = "{\"ret\":0,\"openid\":\"" + openId + "\",\"access_token\":\""
                + UUID.randomUUID().toString().replace("-", "").toUpperCase() + "\",\"expires_in\":7776000}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(response, listener);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShareParams = new Bundle(params);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || data.getStringExtra("response") == null) {
            listener.onError(new UiError(-6, "no response", null));
            return false;
        }
        deliver(data.getStringExtra("response"), listener);
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    private static void deliver(String response, IUiListener listener) {
        try {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("ret", -1);
            if (ret != 0) {
                listener.onError(new UiError(ret, json.optString("msg"), response));
                return;
            }
            if (json.has("openid")) {
                sToken = new QQToken(json.getString("openid"), json.optString("access_token"));
            }
            listener.onComplete(json);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
    }
}
