/*
 * Holds a short application id, wAppId, which reads 0 until set and ranges from -32768 to 32767.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x16 {

    private short wAppId;

    public tlv_0x16() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public short getwAppId() {
        return wAppId;
    }

    public void setwAppId(short wAppId) {
        this.wAppId = wAppId;
    }

}
