// Small working replacement for xUtils (com.lidroid.xutils, not served by any registry): the
// request member the app calls, handed on to OkHttp. The body is multipart (the files of the
// RequestParams); upload progress, the answer and failures reach the callback on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.OkHttpClient;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(callBack);
        handler.start(CLIENT, method.name(), url, params);
        return handler;
    }
}
