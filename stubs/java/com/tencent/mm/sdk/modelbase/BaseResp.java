// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk, not in the tree): the error
// code (0 success, -1 failure, -2 cancelled by the user, -4 denied), its text and the transaction.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
