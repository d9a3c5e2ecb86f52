/*
 * Receives the result of a QQ wallet payment and passes it on to the rest of the app. The payment
 * intent goes from onCreate, or from onNewIntent when the activity is reused, to
 * openApi.handleIntent. That call reports back through onOpenResponse on this same object. There
 * the result is shown as a toast and turned into a JSON object with errCode 0 on success or 2
 * otherwise. The JSON is posted as a QQPayEvent on the default EventBus, and the activity closes
 * itself half a second later.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.event.QQPayEvent;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQPayEntryActivity extends Activity implements IOpenApiListener {


    /**
     * Set in onCreate; onNewIntent depends on it already being set, since it calls handleIntent
     * without creating it.
     */
    IOpenApi openApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        if (getIntent() != null) {
            try {
                // handleIntent parses the intent and calls onOpenResponse on this listener with
                // the decoded response.
                openApi.handleIntent(getIntent(), this);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because the next call reads getIntent(); without it the intent
        // from onCreate would be handled again.
        setIntent(intent);
        if (intent != null) {
            try {
                openApi.handleIntent(getIntent(), this);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    @Override
    public void onOpenResponse(BaseResponse response) {
        if (null != response) {
            if (response instanceof PayResponse) {
                PayResponse patResponse = (PayResponse) response;

                String result = " apiName:" + patResponse.apiName
                        + " serialnumber:" + patResponse.serialNumber
                        + " isSucess:" + patResponse.isSuccess()
                        + " retCode:" + patResponse.retCode
                        + " retMsg:" + patResponse.retMsg;

                JSONObject json = new JSONObject();

                // Subscribers receive either {"errCode":0,...} for success or {"errCode":2,...}
                // for any other outcome.
                if(patResponse.isSuccess()){
                    try {
                        JzToast.makeText(this, "支付成功", JzToast.DELAY_1000).show();
                        json.put("errCode",0);
                        json.put("errMsg","支付成功");
                    } catch (Exception e) {
                        // If put throws, the event is still posted below with whatever fields were
                        // added before the failure.
                        JzToast.makeText(this,"支付失败",JzToast.DELAY_1000).show();
                        e.printStackTrace();
                    }
                }else{
                    try {
                        JzToast.makeText(this, "支付失败", JzToast.DELAY_1000).show();
                        json.put("errCode",2);
                        json.put("errMsg","支付失败");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                QQPayEvent event = new QQPayEvent();
                event.QQpayResp = json.toString();

                // Only PayResponse results reach this post; a null or unrecognised response posts
                // no event.
                EventBus.getDefault().post(event);

            } else {
                JzToast.makeText(this, "不能识别的响应", JzToast.LONG_DELAY).show();
            }
        }
        // The close is scheduled on every callback, including a null response, on the looper of
        // the thread that calls onOpenResponse.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                QQPayEntryActivity.this.finish();
            }
        }, 500);
    }
}
