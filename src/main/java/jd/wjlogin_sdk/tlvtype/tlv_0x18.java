/*
 * Holds one account string, null until set, stored and returned as the same reference.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x18 {

    private String Account;

    public tlv_0x18() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }


}
