// Stand-in for the Weibo SDK's share response (com.sina.weibo.sdk, not in the tree): the error
// code (0 sent, 1 cancelled, 2 failed), its text and the transaction.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
