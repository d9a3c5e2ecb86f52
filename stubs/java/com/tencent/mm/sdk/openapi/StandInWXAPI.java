// Stand-in for the WeChat SDK's API object (com.tencent.mm.sdk, not in the tree), made by
// WXAPIFactory. Every request sent is kept in lastReq. Sign-in is not rebuilt: a SendAuth request is
// answered as WeChat answers it, by starting <package>.wxapi.WXEntryActivity with a success
// response carrying a fresh one-time code. WeChat pay is billing and is answered unpaid: a PayReq
// starts <package>.wxapi.WXPayEntryActivity with ERR_COMM. A share is only kept; WeChat's answer to
// it is the run's part. handleIntent reads a response from the Intent extras named below (EXTRA_*),
// so a run can hand an entry activity WeChat's answer the same way.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class StandInWXAPI implements IWXAPI {
    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_ERR_CODE = "wx_errCode";
    public static final String EXTRA_ERR_STR = "wx_errStr";
    public static final String EXTRA_TRANSACTION = "wx_transaction";
    public static final String EXTRA_CODE = "wx_code";
    public static final String EXTRA_STATE = "wx_state";
    public static final String EXTRA_PREPAY_ID = "wx_prepayId";

    /**
     * The last request sent through any API object.
     */
    public static BaseReq lastReq;

    private final Context mContext;

    StandInWXAPI(Context context) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            Intent intent = entry("WXEntryActivity", ConstantsAPI.COMMAND_SENDAUTH, BaseResp.ErrCode.ERR_OK, req);
            intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, auth.state);
            mContext.startActivity(intent);
        } else if (req instanceof PayReq) {
            Intent intent = entry("WXPayEntryActivity", ConstantsAPI.COMMAND_PAY_BY_WX, BaseResp.ErrCode.ERR_COMM, req);
            intent.putExtra(EXTRA_ERR_STR, "未支付");
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            mContext.startActivity(intent);
        }
        return true;
    }

    private Intent entry(String activity, int type, int errCode, BaseReq req) {
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi." + activity);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        return intent;
    }

    /**
     * Returns false when the Intent carries no WeChat response.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
