// Stand-in for the WeChat SDK's shared web page (com.tencent.mm.sdk, not in the tree).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
