/*
 * Holds one int threshold, dwLimitTime, which reads 0 until set and is stored without any range
 * check.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x15 {

    private int dwLimitTime;

    public tlv_0x15() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /// <summary>
    /// 超时的阀值
    /// </summary>
    public int getDwLimitTime() {
        return dwLimitTime;
    }

    public void setDwLimitTime(int dwLimitTime) {
        this.dwLimitTime = dwLimitTime;
    }


}
