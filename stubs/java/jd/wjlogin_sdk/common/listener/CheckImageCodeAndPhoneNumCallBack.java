// Stand-in for the login SDK's registration phone-number check callback (the SDK is not in the
// tree).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface CheckImageCodeAndPhoneNumCallBack {
    void onSuccess();

    void onError(String errmsg);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);
}
