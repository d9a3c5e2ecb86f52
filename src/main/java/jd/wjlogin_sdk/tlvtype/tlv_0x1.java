/*
 * Holds the IpSig bytes for tag 0x1. The setter keeps the caller's array reference, so later edits
 * to that array show through the getter.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x1 {
    private byte[] IpSig;

    public tlv_0x1() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public byte[] getIpSig() {
        return IpSig;
    }

    public void setIpSig(byte[] ipSig) {
        IpSig = ipSig;
    }

}
