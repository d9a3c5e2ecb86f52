// Stand-in for Tencent XG push (com.tencent.android.tpush, not served by any registry): a tapped
// notification as the push service delivers it (see XGPushManager.deliverClick), with the custom
// content (JSON text) the message carried.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
