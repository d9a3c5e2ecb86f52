/*
 * Holds one tips string, null until setTips is called, behind a plain getter and setter.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * 提示
 */
public class tlv_0x26 {
    private String tips;

    public tlv_0x26() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
