/*
 * Holds an access token and an openid, each beside its own short length, in a mutable bean with
 * only getters and setters.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * access_token 与 openid
 */
public class tlv_0x20 {
    /**
     * Set separately from accessToken and never derived from it; as a signed short it tops out at
     * 32767.
     */
    private short accessTokenLen;
    private String accessToken;
    /**
     * Likewise set apart from openid.
     */
    private short openidLen;
    private String openid;

    public tlv_0x20() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public short getAccessTokenLen() {
        return accessTokenLen;
    }

    public void setAccessTokenLen(short accessTokenLen) {
        this.accessTokenLen = accessTokenLen;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public short getOpenidLen() {
        return openidLen;
    }

    public void setOpenidLen(short openidLen) {
        this.openidLen = openidLen;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
