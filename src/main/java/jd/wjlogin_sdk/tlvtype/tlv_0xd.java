/*
 * Stores Cryp_GTK_TGT as an android.util.Base64 reference; the setter assigns and the getter
 * returns it unchanged, and it is null until set.
 */
package jd.wjlogin_sdk.tlvtype;

import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

/**
 * Cryp_GTK_TGT
 */
public class tlv_0xd {
    private Base64 Cryp_GTK_TGT;

    public tlv_0xd() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public Base64 getCryp_GTK_TGT() {
        return Cryp_GTK_TGT;
    }

    public void setCryp_GTK_TGT(Base64 cryp_GTK_TGT) {
        Cryp_GTK_TGT = cryp_GTK_TGT;
    }


}
