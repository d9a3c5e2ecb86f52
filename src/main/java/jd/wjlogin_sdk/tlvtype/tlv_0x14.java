/*
 * Holds a single report-type byte, which reads zero until set. The field admits values from -128
 * through 127, and the setter does no check.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

public class tlv_0x14 {

    /// <summary>
    /// 包上报类型
    /// </summary>
    private byte cReportType;

    public tlv_0x14() {
        // 引用热修复库的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /// <summary>
    /// 包上报类型
    /// </summary>
    public byte getcReportType() {
        return cReportType;
    }

    public void setcReportType(byte cReportType) {
        this.cReportType = cReportType;
    }

}
