// Stand-in for the login SDK's "is a captcha needed" callback (the SDK is not in the tree). A null
// PicDataInfo means no captcha is needed.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnNeedImageCodeCallBack {
    void onSuccess(PicDataInfo picDataInfo);

    void onError(String errmsg);

    void onFail(FailResult failResult);
}
