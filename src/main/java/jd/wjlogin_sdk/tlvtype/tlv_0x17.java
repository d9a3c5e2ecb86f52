/*
 * Holds one URL string, null until set, with the same shape as tlv_0x1e.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x17 {
    private String url;

    public tlv_0x17() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
