/*
 * Holds a Pin string and a short length, wPinLen. The two are set independently, and nothing here
 * keeps wPinLen equal to the Pin's length.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x10 {

    private short wPinLen;

    public tlv_0x10() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * The short is widened to int on return, so the value stays within -32768 to 32767.
     */
    public int getwPinLen() {
        return wPinLen;
    }

    public void setwPinLen(short wPinLen) {
        this.wPinLen = wPinLen;
    }

    private String Pin;

    public String getPin() {
        return Pin;
    }

    public void setPin(String pin) {
        Pin = pin;
    }


}
