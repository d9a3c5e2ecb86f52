/*
 * AspectJ around-advice that times selected OkHttp internals and the app's JSON callback, building
 * one HttpLogItem per thread in a ThreadLocal. The advised call proceeds first, and the result is
 * recorded afterwards, picked by method name: DNS, connect and response durations, URL, HTTP code
 * and business result. The item is created by whichever advised call finishes first on the thread,
 * so its start time is that call's start, not the start of execute. When Call$AsyncCall.execute
 * returns, the end time is set, the item goes to AopLogUtil.add and the ThreadLocal is cleared, so
 * the next request on that thread begins a new record.
 */
package com.jd.wxsq.jzaop.http;

import com.jd.wxsq.jzaop.AopLogUtil;
import com.jd.wxsq.jzaop.bean.HttpLogItem;
import com.jd.wxsq.jzaop.http.internal.DebugLog;
import com.jd.wxsq.jzaop.http.internal.StopWatch;

import java.lang.reflect.Field;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class HttpTraceAspect implements HttpTraceAspectPoint {

    /**
     * Per-thread record. It assumes every advised call of one request runs on the same thread.
     */
    protected ThreadLocal<HttpLogItem> threadLocal = new ThreadLocal<>();

    @Override
    @Pointcut("execution(* com.squareup.okhttp.internal.Platform.connectSocket(..))")
    public void setPointcutConect() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.Dns.lookup(..))")
    public void setPointcutDns() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.internal.http.HttpEngine.readNetworkResponse())")
    public void setPointcutResponse() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.internal.http.HttpEngine.networkRequest(..))")
    public void setPointcutUrl() {

    }

    @Override
    public void setPointcutNetExecute() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.internal.http.HttpEngine.sendRequest())")
    public void setPointcutNetStart() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.Call.AsyncCall.execute(..))")
    public void setPointcutNetEnd() {

    }

    @Override
    @Pointcut("execution(* com.jd.wxsq.jztool.OkHttpUtil.JsonCallback.isUnlogin(..))")
    public void setPointcutErrCode() {

    }

    @Override
    @Pointcut("execution(* com.squareup.okhttp.Callback.onResponse(..))")
    public void setPointcutHttpCode() {

    }

	/**
	 * 
	 * 把以上几方面耗时记录下来
	 */
    @Override
    @Around("setPointcutNetStart()||setPointcutConect()||setPointcutDns()||setPointcutResponse()||setPointcutUrl()" + "||setPointcutNetEnd()||setPointcutErrCode()||setPointcutHttpCode()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String className = methodSignature.getDeclaringType().getName();
        String methodName = methodSignature.getName();
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // Exceptions from the advised method propagate before anything is recorded, so a failing
        // call leaves the thread's item unfinished.
        Object result = joinPoint.proceed();
        stopWatch.stop();

        if (threadLocal.get()== null) {
            threadLocal.set(new HttpLogItem());
            threadLocal.get().setStartTime(stopWatch.getStartTime());
            threadLocal.get().setType(2);
        }

        // Cases match on the method name alone. Only execute also checks the declaring class.
        switch (methodName) {
        case "connectSocket":
            threadLocal.get().setConnectTime(stopWatch.getTotalTimeMillis());
            break;
        case "lookup":
            threadLocal.get().setDnsTime(stopWatch.getTotalTimeMillis());
            break;
        case "networkRequest":
            threadLocal.get().setUrl(parseUrl(joinPoint.getArgs()));
            break;
        case "isUnlogin":
            threadLocal.get().setBizResult(parseErrCode(joinPoint.getArgs()));
            break;
        case "onResponse":
            threadLocal.get().setHttpCode(parseHttpCode(joinPoint.getArgs()));
            break;
        case "execute":
            // getName returns the binary name, with '$' before the nested class name.
            if (className.equals("com.squareup.okhttp.Call$AsyncCall")) {
                threadLocal.get().setEndTime(stopWatch.getEndTime());
                AopLogUtil.add(threadLocal.get());
                DebugLog.log("msg", "content:" + threadLocal.get().toString());
                // Clearing here ends the record; without it, the next request would keep adding to
                // the finished item.
                threadLocal.set(null);
            }
            break;
        case "readNetworkResponse":
            threadLocal.get().setResponseTime(stopWatch.getTotalTimeMillis());
            break;
        default:
            break;
        }

        DebugLog.log("msg", "current time:" + System.currentTimeMillis());
        DebugLog.log("msg", "thread id：" + Thread.currentThread().getId() + "   " + className + ":" + buildLogMessage(methodName, stopWatch.getTotalTimeMillis()));

        return result;
    }

    private static String parseUrl(Object[] request) {
        // This default is kept when there are no arguments or no "url=" marker is found.
        String url = "http://host.example";
        if (request != null && request.length > 0) {
            String str = String.valueOf(request[0]);
            int start = str.indexOf("url=");
            int end = start < 0 ? -1 : str.indexOf(", ", start);
            if (end > start) {
                url = str.substring(start + 4, end);
            }
        }
        DebugLog.log("msg", "url:" + url);
        return url;
    }

    private static String parseHttpCode(Object[] httpCodeArray) {
        String s;
        try {
            // Reads a declared int field named code from the first argument's own class through
            // reflection. Any failure, including a null or empty array or a missing field, gives
            // "0".
            Field codeField = httpCodeArray[0].getClass().getDeclaredField("code");
            codeField.setAccessible(true);
            int code = codeField.getInt(httpCodeArray[0]);
            s = String.valueOf(code);
        } catch (Exception e) {
            e.getMessage();
            s = "0";
        }
        return s;
    }

    private static String parseErrCode(Object[] errCodeArray) {
        String errCode = "-1";
        if (errCodeArray != null && errCodeArray.length > 0) {
            errCode = errCodeArray[0].toString();
        }
        DebugLog.log("msg", "errCode:" + errCode);
        // Covers a toString that returns null.
        if (errCode == null) {
            errCode = "-1";
        }
        return errCode;
    }

    private static String buildLogMessage(String methodName, long methodDuration) {
        // For example, lookup taking 12 ms gives "aop --> lookup --> [12ms]".
        StringBuilder message = new StringBuilder();
        message.append("aop --> ");
        message.append(methodName);
        message.append(" --> ");
        message.append("[");
        message.append(methodDuration);
        message.append("ms" + "]");

        return message.toString();
    }

}
