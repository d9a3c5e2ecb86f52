/*
 * Holds a QR-code scan outcome as a status byte plus its description text. The byte starts at zero
 * and the text starts null until their setters run.
 */
package jd.wjlogin_sdk.model;

import cn.jiajixin.nuwa.Hack;

public class QrCodeScannedResult {

    /**
     * 二维码扫描状态
     */
    private byte type;

    /**
     * 二维码扫描状态描述
     */
    private String qrCodeScannedTips;

    public QrCodeScannedResult() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Exposes the qrCodeScannedTips field under the shorter Tips name.
     */
    public String getTips() {
        return qrCodeScannedTips;
    }

    public void setTips(String qrCodeScannedTips) {
        this.qrCodeScannedTips = qrCodeScannedTips;
    }

    /// <summary>
    /// 二维码的状态
    /// </summary>
    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

}
