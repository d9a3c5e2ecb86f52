// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.record): the
// core that would keep records in a database and send them. The statistics service is not
// rebuilt: records are dropped.
package com.weltetia.jdmanew.record;

import android.content.Context;

import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;
import com.weltetia.jdmanew.sdkinterface.MaReportCommonInfo;

import java.util.HashMap;

public class JDMaDbImpl implements JDMaCore {

    public JDMaDbImpl(Context context, MaInitCommonInfo initInfo) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void reqRecord(MaReportCommonInfo reportInfo, HashMap<String, String> eventInfo, int type) {
    }

    @Override
    public void setCurrDebugMode(boolean isDebug) {
    }

    @Override
    public void destroy() {
    }
}
