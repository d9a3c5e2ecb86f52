// Stand-in for the login SDK's password-login callback (the SDK is not in the tree).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnLoginCallback {
    void onSuccess();

    void onError(String errorJson);

    void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);
}
