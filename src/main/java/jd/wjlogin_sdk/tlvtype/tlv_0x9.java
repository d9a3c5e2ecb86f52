/*
 * Stores A1 as an android.util.Base64 reference, handed in and returned unchanged by its setter
 * and getter.
 */
package jd.wjlogin_sdk.tlvtype;

import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

/**
 * A1
 */
public class tlv_0x9 {
    private Base64 A1;

    public tlv_0x9() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public Base64 getA1() {
        return A1;
    }

    public void setA1(Base64 a1) {
        A1 = a1;
    }
}
