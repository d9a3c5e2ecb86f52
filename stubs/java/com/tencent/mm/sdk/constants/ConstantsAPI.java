// Stand-in for the WeChat SDK's command types (com.tencent.mm.sdk, not in the tree): the type of
// each request and response.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
