// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, not served by any registry): the body of
// a successful answer, as RequestCallBack.onSuccess gets it.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
