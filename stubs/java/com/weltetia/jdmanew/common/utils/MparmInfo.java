// Stand-in for the missing part of the JDMa statistics SDK (com.weltetia.jdmanew.common.utils):
// the campaign (utm) and ad fields an H5 page hands to the app (see MaCommonUtil).
package com.weltetia.jdmanew.common.utils;

public class MparmInfo {
    public String mUtmSource;
    public String mUtmCampain;
    public String mUtmMedium;
    public String mUtmTerm;
    public String mAdk;
    public String mAds;
}
