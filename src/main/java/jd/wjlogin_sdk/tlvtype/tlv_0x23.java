/*
 * Carries QR code data as a raw byte array that the setter stores and the getter returns as the
 * same reference.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * 二维码数据
 */
public class tlv_0x23 {
    private byte[]  QRCodeData;

    public tlv_0x23() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public byte[] getQRCodeData() {
        return QRCodeData;
    }

    public void setQRCodeData(byte[] QRCodeData) {
        this.QRCodeData = QRCodeData;
    }
}
