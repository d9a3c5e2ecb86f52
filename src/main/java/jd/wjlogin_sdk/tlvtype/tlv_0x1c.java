/*
 * Holds one code string, null until set. The setter stores it as given, without trimming or
 * checking.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x1c {
    private String code;

    public tlv_0x1c() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
