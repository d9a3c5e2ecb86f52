// Stand-in for the login SDK's image-captcha challenge (the SDK is not in the tree): the picture
// bytes, the code the user typed and the challenge key.
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData;
    private String authCode;
    private String stEncryptKey;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setsPicData(byte[] sPicData) {
        this.sPicData = sPicData;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getStEncryptKey() {
        return stEncryptKey;
    }

    public void setStEncryptKey(String stEncryptKey) {
        this.stEncryptKey = stEncryptKey;
    }
}
