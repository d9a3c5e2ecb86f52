/*
 * Stores A2 as a string that the setter assigns and the getter returns unchanged, null until set.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * A2
 */
public class tlv_0xa {
    private String A2;

    public tlv_0xa() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public String getA2() {
        return A2;
    }

    public void setA2(String a2) {
        A2 = a2;
    }
}
