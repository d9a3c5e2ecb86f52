// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.sdkinterface):
// the fields of one report that JDMaUtils reads and sets.
package com.weltetia.jdmanew.sdkinterface;

import com.weltetia.jdmanew.JDMaUtils;

public class MaReportCommonInfo {
    public JDMaUtils.LogType bussinessType;
    public String ordId;
    public String loadTime;
}
