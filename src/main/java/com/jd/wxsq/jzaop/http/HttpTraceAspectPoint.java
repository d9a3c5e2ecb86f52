/*
 * Holds AspectJ pointcut expressions for the OkHttp network stack and one app callback. Each
 * expression selects a method execution, and most come with the bare method name so that advice
 * can tell by name which join point fired. Interface constants are implicitly public static final,
 * so any class can reference them directly.
 */
package com.jd.wxsq.jzaop.http;

public interface HttpTraceAspectPoint {

    String POINTCUT_NET_END = "execution(* com.squareup.okhttp.Call.AsyncCall.execute(..))";
    /**
     * This uses the binary name with '$', the form Class.getName() returns for a nested class,
     * while the pointcut expression above uses the dotted source form.
     */
    String CLASS_POINTCUT_NET_NED = "com.squareup.okhttp.Call$AsyncCall";
    String METHOD_POINTCUT_NET_END = "execute";

    String POINTCUT_NET_START = "execution(* com.squareup.okhttp.internal.http.HttpEngine.sendRequest())";

    String POINTCUT_RESPONSE = "execution(* com.squareup.okhttp.internal.http.HttpEngine.readNetworkResponse())";
    String METHOD_POINTCUT_RESPONSE = "readNetworkResponse";

    String POINTCUT_URL = "execution(* com.squareup.okhttp.internal.http.HttpEngine.networkRequest(..))";
    String METHOD_POINTCUT_URL = "networkRequest";

    String POINTCUT_ERR_CODE = "execution(* com.jd.wxsq.jztool.OkHttpUtil.JsonCallback.isUnlogin(..))";
    String METHOD_POINTCUT_ERR_CODE = "isUnlogin";

    String POINTCUT_HTTP_CODE = "execution(* com.squareup.okhttp.Callback.onResponse(..))";
    String METHOD_POINTCUT_HTTP_CODE = "onResponse";

    String POINTCUT_DNS = "execution(* com.squareup.okhttp.Dns.lookup(..))";
    String METHOD_POINTCUT_DNS = "lookup";

    String POINTCUT_CONNECT = "execution(* com.squareup.okhttp.internal.Platform.connectSocket(..))";
    String METHOD_POINTCUT_CONNECT = "connectSocket";

}
