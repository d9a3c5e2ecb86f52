/*
 * Same pattern for CrypA2: an android.util.Base64 reference stored and returned as is, with no
 * encoding or decoding here.
 */
package jd.wjlogin_sdk.tlvtype;

import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

/**
 * CrypA2
 */
public class tlv_0xc {
    private Base64 CrypA2;

    public tlv_0xc() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public Base64 getCrypA2() {
        return CrypA2;
    }

    public void setCrypA2(Base64 crypA2) {
        CrypA2 = crypA2;
    }
}
