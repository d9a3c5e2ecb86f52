/*
 * Holds a button tips string; its accessors are named getButtonTips and setButtonTips although the
 * field itself is called tips.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 *按钮提示
 */
public class tlv_0x32 {
    private String tips;

    public tlv_0x32() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public String getButtonTips() {
        return tips;
    }

    public void setButtonTips(String tips) {
        this.tips = tips;
    }
}
