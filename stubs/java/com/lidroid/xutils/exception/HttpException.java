// Stand-in for xUtils' HttpException (com.lidroid.xutils, not served by any registry): the failure
// HttpUtils.send reports, with the HTTP status when there was an answer (0 otherwise).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int mExceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        mExceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
