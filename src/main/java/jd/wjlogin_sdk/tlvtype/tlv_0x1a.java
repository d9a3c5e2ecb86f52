/*
 * Holds the SMS verification code as a String, so leading zeros survive. It is null until
 * setStrMessagePwd is called.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x1a {

    // 短信验证码的密码
    private String strMessagePwd;

    public tlv_0x1a() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public String getStrMessagePwd() {
        return strMessagePwd;
    }

    public void setStrMessagePwd(String strMessagePwd) {
        this.strMessagePwd = strMessagePwd;
    }


}
