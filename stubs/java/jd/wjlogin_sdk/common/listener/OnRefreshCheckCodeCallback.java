// Stand-in for the login SDK's captcha-refresh callback (the SDK is not in the tree).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnRefreshCheckCodeCallback {
    void onSuccess(PicDataInfo picDataInfo);

    void onFail(FailResult failResult);

    void onError(String err);
}
