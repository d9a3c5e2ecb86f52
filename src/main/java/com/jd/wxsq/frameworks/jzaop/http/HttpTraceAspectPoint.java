/*
 * Holds the AspectJ execution pointcut expressions that HttpTraceAspect binds to: OkHttp internals
 * plus one app callback. It also holds the method and class names that correspond to the string
 * literals the aspect switches on and compares against each join point's signature.
 */
package com.jd.wxsq.frameworks.jzaop.http;

/**
 * http切点定义
 */
public interface HttpTraceAspectPoint {

    /**** 切点 ****/
    /*** 网络连接点***/
    final static String POINTCUT_CONNECT = "execution(* com.squareup.okhttp.internal.Platform.connectSocket(..))";
    /*** DNS解析点***/
    final static String POINTCUT_DNS = "execution(* com.squareup.okhttp.Dns.lookup(..))";
    /*** 接受应答点***/
    final static String POINTCUT_RESPONSE = "execution(* com.squareup.okhttp.internal.http.HttpEngine.readNetworkResponse())";
    /*** url点***/
    final static String POINTCUT_URL = "execution(* com.squareup.okhttp.internal.http.HttpEngine.networkRequest(..))";
    /*** 发送请求点***/
    final static String POINTCUT_NET_START = "execution(* com.squareup.okhttp.internal.http.HttpEngine.sendRequest())";
    /*** 网络请求结束点***/
    final static String POINTCUT_NET_END = "execution(* com.squareup.okhttp.Call.AsyncCall.execute(..))";

    /*** 获取错误码点***/
    final static String POINTCUT_ERR_CODE = "execution(* com.jd.wxsq.frameworks.network.OkHttpUtil.JsonCallback.isUnlogin(..))";
    /*** httpcode点***/
    final static String POINTCUT_HTTP_CODE = "execution(* com.squareup.okhttp.Callback.onResponse(..))";

    /*** 方法定义***/
    final static  String METHOD_POINTCUT_CONNECT = "connectSocket";
    final static String METHOD_POINTCUT_DNS="lookup";
    final static  String METHOD_POINTCUT_URL = "networkRequest";

    /**
     * The aspect stores isUnlogin's first argument as bizResult and reads the code field of
     * onResponse's first argument as httpCode.
     */
    final static String METHOD_POINTCUT_ERR_CODE = "isUnlogin";
    final static String METHOD_POINTCUT_HTTP_CODE = "onResponse";
    final static String METHOD_POINTCUT_RESPONSE="readNetworkResponse";
    /**
     * Several matched methods can share this name, so only a declaring class equal to
     * CLASS_POINTCUT_NET_NED ends a request.
     */
    final static String METHOD_POINTCUT_NET_END = "execute";

    /**** 类定义****/
    final static String CLASS_POINTCUT_NET_NED = "com.squareup.okhttp.Call$AsyncCall";

}
