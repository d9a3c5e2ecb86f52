// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.record; the
// maker's SDK, not served): the core that JDMaUtils hands each record to.
package com.weltetia.jdmanew.record;

import android.content.Context;

import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.util.HashMap;

public interface JDMaCore {
    void init(Context context);

    /** type 0: an error report, 1: a normal one. */
    void reqRecord(MaReportCommonInfo reportInfo, HashMap<String, String> eventInfo, int type);

    void setCurrDebugMode(boolean isDebug);

    void destroy();
}
