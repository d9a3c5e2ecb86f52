// Stand-in for xUtils' HttpHandler (com.lidroid.xutils, not served by any registry): the running
// request HttpUtils.send returns; cancel() stops it and reports onCancelled.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;

public class HttpHandler<T> {

    private final RequestCallBack<T> mCallBack;
    private Call mCall;
    private volatile boolean mCancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        mCallBack = callBack;
    }

    public void setCall(Call call) {
        mCall = call;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void cancel() {
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mCall != null) {
            mCall.cancel();
        }
        mCallBack.onCancelled();
    }
}
