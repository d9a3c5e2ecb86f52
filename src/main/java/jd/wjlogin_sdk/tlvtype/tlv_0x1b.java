/*
 * Holds one int expiry value for the SMS code. It reads 0 until setMessagePwdExpireTime runs and
 * is kept without unit conversion.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x1b {
    // 过期时间
    private int MessagePwdExpireTime;

    public tlv_0x1b() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public int getMessagePwdExpireTime() {
        return MessagePwdExpireTime;
    }

    public void setMessagePwdExpireTime(int messagePwdExpireTime) {
        MessagePwdExpireTime = messagePwdExpireTime;
    }

}
