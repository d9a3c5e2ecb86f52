// Stand-in for the Weibo SDK's callback interfaces (com.sina.weibo.sdk, not in the tree).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
