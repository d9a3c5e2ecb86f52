// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.sdkinterface):
// the app's common report settings, passed through to the core.
package com.weltetia.jdmanew.sdkinterface;

public class MaInitCommonInfo {
}
