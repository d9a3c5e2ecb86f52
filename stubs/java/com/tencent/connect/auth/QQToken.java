// Stand-in for the QQ SDK's session token (com.tencent.connect.auth, not in the tree): the openid
// and access token of the signed-in QQ user.
package com.tencent.connect.auth;

public class QQToken {
    private final String mOpenId;
    private final String mAccessToken;

    public QQToken(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
