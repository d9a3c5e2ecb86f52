/*
 * Holds a phone number as a String rather than a number, so leading zeros and symbols survive. It
 * is null until set.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x19 {
    private String strPhoneNumber;

    public tlv_0x19() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public String getStrPhoneNumber() {
        return strPhoneNumber;
    }

    public void setStrPhoneNumber(String strPhoneNumber) {
        this.strPhoneNumber = strPhoneNumber;
    }


}
