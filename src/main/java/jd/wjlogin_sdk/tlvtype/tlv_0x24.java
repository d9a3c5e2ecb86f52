/*
 * Holds a QR code key string in a mutable bean; it stays null until setQRCodeKey is called.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * 二维码Key
 */
public class tlv_0x24 {
    private String QRCodeKey;

    public tlv_0x24() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public String getQRCodeKey() {
        return QRCodeKey;
    }

    public void setQRCodeKey(String QRCodeKey) {
        this.QRCodeKey = QRCodeKey;
    }
}
