/*
 * Holds an int dwElapsedTime and a one-byte reply code. Both read zero until their setters run.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x13 {
    /**
     * Stored as a raw int, with no unit conversion or range check here.
     */
    private int dwElapsedTime;
    /// <summary>
    /// 客户登入登出返回码
    /// </summary>
    private byte cReplyCode;

    public tlv_0x13() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    public int getDwElapsedTime() {
        return dwElapsedTime;
    }

    public void setDwElapsedTime(int dwElapsedTime) {
        this.dwElapsedTime = dwElapsedTime;
    }

    /// <summary>
    /// 客户登入登出返回码
    /// </summary>
    public byte getcReplyCode() {
        // The byte field limits reply codes to -128 through 127.
        return cReplyCode;
    }

    public void setcReplyCode(byte cReplyCode) {
        this.cReplyCode = cReplyCode;
    }

}
