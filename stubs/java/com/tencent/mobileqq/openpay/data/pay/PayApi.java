/*
 * Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay); see OpenApiFactory.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

/**
 * A pay request as the app fills it from the pay gateway's answer.
 */
public class PayApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /**
     * Every field the pay needs must be set; the public account and its hint may stay empty.
     */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme) && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce) && timeStamp > 0 && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}
