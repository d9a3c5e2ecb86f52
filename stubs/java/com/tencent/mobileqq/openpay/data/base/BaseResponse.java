/*
 * Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay); see OpenApiFactory.
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {

    public String apiName;

    /** 0 means success. */
    public int retCode;

    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
