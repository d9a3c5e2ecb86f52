// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.common.utils):
// the current session number (see MaCommonUtil).
package com.weltetia.jdmanew.common.utils;

public class SessionParamInfo {
    public int curSession;
}
