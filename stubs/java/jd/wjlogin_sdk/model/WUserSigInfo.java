// Stand-in for the login SDK's signed-in user record (the SDK is not in the tree): the A2 ticket
// that the app sends to AppPINLogin.
package jd.wjlogin_sdk.model;

public class WUserSigInfo {
    private String a2;

    public WUserSigInfo(String a2) {
        this.a2 = a2;
    }

    public String getA2() {
        return a2;
    }
}
