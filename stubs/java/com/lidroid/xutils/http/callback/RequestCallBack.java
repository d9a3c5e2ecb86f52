// Stand-in for xUtils' RequestCallBack (com.lidroid.xutils, not served by any registry): what
// HttpUtils.send reports, on the main thread: upload progress, then success, failure or cancel.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }
}
