/*
 * Issues GET or form-POST requests whose JSON responses are parsed into the listener's declared
 * response class. Both methods serialize the request object, add Referer, Cookie and User-Agent
 * headers, force a network fetch, and enqueue a GetJsonCallback. The callback reads the target
 * class from the listener's generic superclass, decodes the body according to the listener's
 * Decoder, and parses it. It then reports either the parsed object or a failure, on the Activity's
 * UI thread when the context is an Activity.
 */
package com.jd.wxsq.jzhttp;

import android.app.Activity;
import android.content.Context;

import com.jd.wxsq.jzbigdata.AppStatReporter;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public final class HttpJson {

    public static <REQ, RESP> void get(Context context, final String url,
                                       final REQ req, String refer, HttpListener<REQ, RESP> listener) {

        try {
            // GET carries both the serialized fields and the token in the query string.
            String data = ReflectSerializer.serialize(req, "&");
            Request okreq = new Request.Builder()
                    .url(url + "?" + data + UserDao.getAntiXssToken())
                    .addHeader("Referer", refer)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .addHeader("Cookie", OkHttp.getCookies(context, url))
                    .addHeader("User-Agent", OkHttp.getUserAgent(context)).get()
                    .build();
            OkHttp.getClient().newCall(okreq)
                    .enqueue(new GetJsonCallback<REQ, RESP>(context, url, req, listener));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(url, req, e);
            }
        }
    }

    public static <REQ, RESP> void post(Context context, String url, REQ req, String refer, HttpListener<REQ, RESP> listener) {
        try {
            // POST sends the fields as a form body and keeps only the token in the query string.
            String data = ReflectSerializer.serialize(req, "&");
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data);
            Request okreq = new Request.Builder()
                    .url(url + "?" + UserDao.getAntiXssToken())
                    .addHeader("Referer", refer)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .addHeader("Cookie", OkHttp.getCookies(context, url))
                    .addHeader("User-Agent", OkHttp.getUserAgent(context))
                    .post(body).build();
            // The GetJsonCallback constructor runs inside this try, so its String-listener
            // exception is caught here and passed to listener.onFailure synchronously.
            OkHttp.getClient().newCall(okreq).enqueue(new GetJsonCallback<REQ, RESP>(context, url, req, listener));
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(url, req, e);
            }
        }
    }

    public static <REQ, RESP> void multipartPost(Context context, String url, REQ req, HttpListener<REQ, RESP> listener) {

    }

    private static class GetJsonCallback<REQ, RESP> implements Callback {

        private WeakReference<Context> mContextRef;
        private String mUrl;
        private REQ mReq;
        private HttpListener<REQ, RESP> mListener;
        /**
         * Stays null when the listener is null or its direct superclass has no two type arguments.
         */
        private Class<RESP> mRespClazz;

        public GetJsonCallback(Context context, String url, REQ req,
                               HttpListener<REQ, RESP> listener) {
            mContextRef = new WeakReference<Context>(context);
            mUrl = url;
            mReq = req;
            mListener = listener;

            //检测泛型类型
            if (mListener == null) {
                // Without a listener there is nothing to deliver to, so type detection is skipped.
                return;
            }
            // Example: for an anonymous new HttpListener<Req, Foo>() {...}, the generic superclass
            // is HttpListener<Req, Foo>, so argument index 1 yields Foo.class.
            Type type = listener.getClass().getGenericSuperclass();

            if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                if (pt.getActualTypeArguments().length == 2) {
                    mRespClazz = (Class<RESP>) pt.getActualTypeArguments()[1];
                    // <REQ,String>类型的listener抛出异常
                    if ("java.lang.String".equals(mRespClazz.getName())) {
                        throw new RuntimeException("请使用HttpString！！！HttpJson不支持HttpListener<REQ,String>类型的listener");
                    }
                }
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {
            Context context = mContextRef.get();
            if (context != null && mListener != null) {
                onFailure(context, mListener, mUrl, mReq, e);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Context context = mContextRef.get();
            if (context != null && mListener != null) {
                String bodyStr = "";
                // Only Default, ForceGbk and ForceUtf8 are handled; with ForceLatin1, bodyStr
                // stays "" when it reaches the parser.
                if (mListener.mDecoder == HttpListener.Decoder.Default) {
                    bodyStr = response.body().string();
                } else if (mListener.mDecoder == HttpListener.Decoder.ForceGbk) {
                    bodyStr = new String(response.body().bytes(), Charset.forName("GBK"));
                } else if (mListener.mDecoder == HttpListener.Decoder.ForceUtf8) {
                    bodyStr = new String(response.body().bytes(), Charset.forName("UTF-8"));
                }

                // Matched by url prefix; for that endpoint, every exact "Attrs":[] in the body is
                // rewritten to "Attrs":{} before parsing.
                if (mUrl.startsWith(ClothesSearch.url)) {
                    bodyStr = bodyStr.replace("\"Attrs\":[]", "\"Attrs\":{}");
                }

                RESP resp = JsonSerializer.unserialize(bodyStr, mRespClazz);
                // A null parse result is treated as a type mismatch: the listener gets a
                // ClassCastException, and the url plus the serialized request is reported as a
                // parse error.
                if (resp == null) {
                    onFailure(context, mListener, mUrl, mReq,
                            new ClassCastException());
                    AppStatReporter.reportBizJsonParseError(context, mUrl + ReflectSerializer.serialize(mReq, "&"));
                } else {
                    onSuccess(context, mListener, mUrl, mReq, resp);
                }
            } else {
                // With no live context or no listener, the body is closed unread so the connection
                // is released.
                response.body().close();
            }
        }

        private void onFailure(Context context,
                               HttpListener<REQ, RESP> listener, String url, REQ req,
                               Exception e) {
            // A finishing Activity is skipped entirely; a non-Activity context gets the call on
            // the okhttp callback thread.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new FailureRunnable<REQ, RESP>(
                            listener, url, req, e));
                }
            } else {
                listener.onFailure(url, req, e);
            }
        }

        private void onSuccess(Context context,
                               HttpListener<REQ, RESP> listener, String url, REQ req,
                               RESP resp) {

            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new SuccessRunnable<REQ, RESP>(
                            listener, url, req, resp));
                }
            } else {
                listener.onSuccess(url, req, resp);
            }
        }
    }

    private static class ClothesSearch {

        /**
         * Compared against mUrl with startsWith, so any longer url under this path also gets the
         * Attrs rewrite.
         */
        public static final String url = "http://api-search.example/clothes/search/";

    }
}
