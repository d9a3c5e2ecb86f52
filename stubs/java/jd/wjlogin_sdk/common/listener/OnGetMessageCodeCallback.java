// Stand-in for the login SDK's SMS-code request callback (the SDK is not in the tree); onSuccess
// gets the seconds before another code may be asked for.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnGetMessageCodeCallback {
    void onSuccess(int time);

    void onError(String message);

    void onFail(FailResult failResult);
}
