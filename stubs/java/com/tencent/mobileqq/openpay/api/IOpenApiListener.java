/*
 * Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay); see OpenApiFactory.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
