// Stand-in for the login SDK's plain success/failure callback (the SDK is not in the tree).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {
    void onSuccess();

    void onError(String message);

    void onFail(FailResult failResult);
}
