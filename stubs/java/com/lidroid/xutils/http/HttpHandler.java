// Small working replacement for xUtils (com.lidroid.xutils, not served): one request in flight
// (see HttpUtils), which cancel() stops.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpHandler<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> mCallBack;
    private volatile boolean mCancelled;
    private Call mCall;

    public HttpHandler(RequestCallBack<T> callBack) {
        mCallBack = callBack;
    }

    public void start(OkHttpClient client, String method, String url, RequestParams params) {
        RequestBody body;
        if (params.files.isEmpty()) {
            body = RequestBody.create(null, new byte[0]);
        } else {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(url).method(method, new ProgressBody(body));
        for (Map.Entry<String, String> h : params.headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        mCall = client.newCall(request.build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(0, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    fail(response.code(), null);
                    return;
                }
                final String text = response.body().string();
                final int code = response.code();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled && mCallBack != null) {
                            @SuppressWarnings("unchecked")
                            T result = (T) text;
                            mCallBack.onSuccess(new ResponseInfo<T>(result, code));
                        }
                    }
                });
            }
        });
    }

    private void fail(final int code, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mCallBack != null) {
                    String msg = e != null ? String.valueOf(e.getMessage()) : "HTTP " + code;
                    mCallBack.onFailure(new HttpException(code, msg, e), msg);
                }
            }
        });
    }

    public void cancel() {
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mCall != null) {
            mCall.cancel();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onCancelled();
                }
            }
        });
    }

    /** The request body, telling the callback how many of its bytes were sent. */
    private class ProgressBody extends RequestBody {
        private final RequestBody mBody;

        ProgressBody(RequestBody body) {
            mBody = body;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mSent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mSent += byteCount;
                    final long sent = mSent;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mCancelled && mCallBack != null) {
                                mCallBack.onLoading(total, sent, true);
                            }
                        }
                    });
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
