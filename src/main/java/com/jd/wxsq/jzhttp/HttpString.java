/*
 * Sends GET and form-encoded POST requests through the shared OkHttp client and hands the response
 * body to an HttpListener as a String. Each call serializes the request object with
 * ReflectSerializer using "&" as separator, adds Referer, WebView cookies for the URL and the
 * stored User-Agent, forces a network fetch and enqueues the call asynchronously.
 * GetStringCallback holds the Context weakly, decodes the body with the listener's chosen charset
 * and, for an Activity that is not finishing, posts the result to its UI thread. Any other Context
 * gets the callback directly on OkHttp's callback thread.
 */
package com.jd.wxsq.jzhttp;

import android.app.Activity;
import android.content.Context;

import com.jd.wxsq.jzdal.dao.UserDao;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public class HttpString {

    /**
     * Get 请求
     *
     * @param context
     * @param url
     * @param req
     * @param refer
     * @param listener
     */
    public static <REQ> void get(Context context, String url, REQ req, final String refer,
                                 final HttpListener<REQ, String> listener) {
        try {
            String reqString = ReflectSerializer.serialize(req, "&");
            // The query is url + "?" + serialized fields + the anti-XSS token, concatenated with
            // no separator between the last field and the token.
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .addHeader("Referer", refer)
                    .url(url + "?" + reqString + UserDao.getAntiXssToken())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                            // 设置Cookie
                    .addHeader("Cookie", OkHttp.getCookies(context, url))
                            // 设置User-Agent
                    .addHeader("User-Agent", OkHttp.getUserAgent(context))
                    .get()
                    .build();

            // enqueue returns at once, and GetStringCallback later runs on an OkHttp worker
            // thread.
            OkHttp.getClient().newCall(request).enqueue(new GetStringCallback<REQ>(context, url, req, listener));
        } catch (Exception e) {
            // Only errors thrown while building the request land here, on the caller's thread and
            // not posted to the UI thread. A null listener drops them.
            if (listener != null) listener.onFailure(url, req, e);
        }
    }


    public static <REQ> void multipartPost(Context context, String url, REQ req, final HttpListener<REQ, String> listener) {
    }

    /**
     * Bridges OkHttp's callback to HttpListener, shared by get and post so both decode and
     * dispatch results the same way.
     */
    private static class GetStringCallback<REQ> implements Callback {
        private String mUrl;
        private REQ mReq;
        /**
         * Held weakly so a pending request does not keep an Activity alive. Once it is collected,
         * the result is dropped.
         */
        private WeakReference<Context> mContextRef;
        private HttpListener<REQ, String> mListener;

        public GetStringCallback(Context context, String url, REQ req,
                                 HttpListener<REQ, String> listener) {
            this.mContextRef = new WeakReference<Context>(context);
            this.mUrl = url;
            this.mReq = req;
            this.mListener = listener;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // With no Context left or no listener, the failure is silently discarded.
            Context context = this.mContextRef.get();
            if (context != null && this.mListener != null) {
                onFailure(context, this.mListener, this.mUrl, this.mReq, e);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            Context context = this.mContextRef.get();
            if (context != null && this.mListener != null) {
                String resp = "";
                // Default lets OkHttp pick the charset from Content-Type. The others ignore the
                // header. If the decoder matches none of these, resp stays "" and onSuccess still
                // fires.
                if (mListener.mDecoder == HttpListener.Decoder.Default) {
                    resp = response.body().string();
                } else if (mListener.mDecoder == HttpListener.Decoder.ForceGbk) {
                    resp = new String(response.body().bytes(), Charset.forName("GBK"));
                } else if (mListener.mDecoder == HttpListener.Decoder.ForceUtf8) {
                    resp = new String(response.body().bytes(), Charset.forName("UTF-8"));
                } else if (mListener.mDecoder == HttpListener.Decoder.ForceLatin1) {
                    resp = new String(response.body().bytes(), Charset.forName("ISO-8859-1"));
                }
                onSuccess(context, this.mListener, this.mUrl, this.mReq, resp);
            } else {
                // Nobody will read the body, so it is closed here to release the connection.
                response.body().close();
            }
        }

        /**
         * A finishing Activity gets nothing. A live one gets the call on its UI thread. Any
         * non-Activity Context is called inline on the network thread.
         */
        private void onFailure(Context context, HttpListener<REQ, String> listener,
                               String url, REQ req, Exception err) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new FailureRunnable<REQ, String>(
                            listener, url, req, err));
                }
            } else {
                listener.onFailure(url, req, err);
            }
        }

        /**
         * Same dispatch rules as onFailure, but for a decoded response string.
         */
        private void onSuccess(Context context, HttpListener<REQ, String> listener,
                               String url, REQ req, String resp) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new SuccessRunnable<REQ, String>(
                            listener, url, req, resp));
                }
            } else {
                listener.onSuccess(url, req, resp);
            }
        }
    }

    /**
     * POST 请求
     *
     * @param context
     * @param url
     * @param req
     * @param refer
     * @param listener
     */

    public static <REQ> void post(Context context, final String url, REQ req, final String refer,
                                  final HttpListener<REQ, String> listener) {
        try {
            String reqString = ReflectSerializer.serialize(req, "&");
            // 传递类型，主要是 客户端提交的编码格式，根据个人情况来则
            com.squareup.okhttp.MediaType MEDIA_TYPE = com.squareup.okhttp.MediaType.parse("application/x-www-form-urlencoded");

            // For POST the serialized fields travel in the body, and the URL carries only the
            // anti-XSS token after "?".
            RequestBody body = RequestBody.create(MEDIA_TYPE, reqString);
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(url + "?" + UserDao.getAntiXssToken())
                    .addHeader("Referer", refer)
                    .cacheControl(CacheControl.FORCE_NETWORK)
                            // 设置Cookie
                    .addHeader("Cookie", OkHttp.getCookies(context, url))
                            // 设置User-Agent
                    .addHeader("User-Agent", OkHttp.getUserAgent(context))
                    .post(body)
                    .build();            // 执行Post请求
            OkHttp.getClient().newCall(request).enqueue(new GetStringCallback<REQ>(context, url, req, listener));

        } catch (Exception e) {
            // As in get, build-time errors reach the listener synchronously, and a null listener
            // drops them.
            if (listener != null) listener.onFailure(url, req, e);

        }
    }
}
