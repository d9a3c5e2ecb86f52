// Stand-in for the login SDK's failure result (the SDK is not in the tree): the reply code and the
// message that the app shows.
package jd.wjlogin_sdk.model;

public class FailResult {
    private int replyCode;
    private String message;

    public FailResult(int replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
