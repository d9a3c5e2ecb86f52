/*
 * Stores CrypA1 as an android.util.Base64 reference, set and returned as is, with no encoding or
 * decoding done here.
 */
package jd.wjlogin_sdk.tlvtype;

import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

/**
 * CrypA1
 */
public class tlv_0xb {
    private Base64 CrypA1;

    public tlv_0xb() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public Base64 getCrypA1() {
        return CrypA1;
    }

    public void setCrypA1(Base64 crypA1) {
        CrypA1 = crypA1;
    }
}
