// Stand-in for the Weibo SDK's share message (com.sina.weibo.sdk, not in the tree).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
