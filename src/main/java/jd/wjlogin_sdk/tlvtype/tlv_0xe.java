/*
 * Holds a change time and an expire time as two int fields, each read and written on its own with
 * no check between them.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * 修改时间与过期时间
 */
public class tlv_0xe {
    private int dwChangeTime;
    /**
     * Not compared with dwChangeTime here.
     */
    private int  dwExpireTime;

    public tlv_0xe() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public int getDwChangeTime() {
        return dwChangeTime;
    }

    public void setDwChangeTime(int dwChangeTime) {
        this.dwChangeTime = dwChangeTime;
    }

    public int getDwExpireTime() {
        return dwExpireTime;
    }

    public void setDwExpireTime(int dwExpireTime) {
        this.dwExpireTime = dwExpireTime;
    }
}
