// Stand-in for the Weibo SDK's utilities (com.sina.weibo.sdk, not in the tree): a fresh unique id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
