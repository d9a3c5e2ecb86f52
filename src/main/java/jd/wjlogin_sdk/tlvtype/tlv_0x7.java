/*
 * Groups three strings, AppID, AppClientVer and PingVer, in a mutable bean whose fields start null
 * and are each set on their own.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * App
 */
public class tlv_0x7 {
    private String AppID;
    private String AppClientVer;
    /**
     * All three are plain strings, so no format or version check happens here.
     */
    private  String PingVer;

    public tlv_0x7() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public String getPingVer() {
        return PingVer;
    }

    public void setPingVer(String pingVer) {
        PingVer = pingVer;
    }

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getAppClientVer() {
        return AppClientVer;
    }

    public void setAppClientVer(String appClientVer) {
        AppClientVer = appClientVer;
    }
}
