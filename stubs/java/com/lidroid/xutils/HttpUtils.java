// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served by any registry), written from its
// caller (jzcollocation ShareDetailActivity): send() hands the request on to OkHttp, a multipart
// body when there are body parameters, reports the bytes written as upload progress and the text
// answer (or the failure) to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

public class HttpUtils {

    private static final OkHttpClient sClient = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>(callBack);
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody body = null;
        if (params != null) {
            for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            Map<String, Object> fields = params.getBodyParams();
            if (!fields.isEmpty()) {
                MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
                for (Map.Entry<String, Object> f : fields.entrySet()) {
                    if (f.getValue() instanceof File) {
                        File file = (File) f.getValue();
                        multipart.addFormDataPart(f.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else {
                        multipart.addFormDataPart(f.getKey(), String.valueOf(f.getValue()));
                    }
                }
                body = new ProgressBody(multipart.build(), handler, callBack);
            }
        }
        if (method == HttpRequest.HttpMethod.POST) {
            builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
        } else {
            builder.get();
        }
        Call call = sClient.newCall(builder.build());
        handler.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                if (handler.isCancelled()) {
                    return;
                }
                mMain.post(new Runnable() {
                    public void run() {
                        callBack.onFailure(new HttpException(0, e.getMessage(), e), e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Response response) throws IOException {
                final String text = response.body().string();
                if (handler.isCancelled()) {
                    return;
                }
                mMain.post(new Runnable() {
                    public void run() {
                        if (response.isSuccessful()) {
                            callBack.onSuccess(new com.lidroid.xutils.http.ResponseInfo<T>((T) text, response.code()));
                        } else {
                            callBack.onFailure(new HttpException(response.code(), response.message(), null), text);
                        }
                    }
                });
            }
        });
        return handler;
    }

    /** Reports the bytes written so far (total, current, uploading) to the callback. */
    private class ProgressBody extends RequestBody {
        private final RequestBody mBody;
        private final HttpHandler<?> mHandler;
        private final RequestCallBack<?> mCallBack;

        ProgressBody(RequestBody body, HttpHandler<?> handler, RequestCallBack<?> callBack) {
            mBody = body;
            mHandler = handler;
            mCallBack = callBack;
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
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    if (!mHandler.isCancelled()) {
                        mMain.post(new Runnable() {
                            public void run() {
                                mCallBack.onLoading(total, current, true);
                            }
                        });
                    }
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
