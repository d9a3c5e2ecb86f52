// Stand-in for the Weibo SDK's text part of a share (com.sina.weibo.sdk, not in the tree).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
