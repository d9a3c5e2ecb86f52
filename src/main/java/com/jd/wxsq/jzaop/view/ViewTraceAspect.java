/*
 * Wraps an intercepted method in advice that logs each argument, times the call with StopWatch and
 * logs the thread id, class, method and elapsed milliseconds. It then returns the method's own
 * result unchanged. All output goes through DebugLog, so nothing appears unless its flag is on.
 */
package com.jd.wxsq.jzaop.view;

import com.jd.wxsq.jzaop.http.internal.DebugLog;
import com.jd.wxsq.jzaop.http.internal.StopWatch;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * An aspect that prints log messages about method duration.
 */
@Aspect
public class ViewTraceAspect {

    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String className = methodSignature.getDeclaringType().getName();
        String methodName = methodSignature.getName();

        Object[] params = joinPoint.getArgs();
        // getArgs is guarded for null before iterating; a method with no parameters just logs no
        // argument lines.
        if (null != params) {
            for (Object object : params) {
                DebugLog.log("msg","oooo:" + object);
            }
        }

        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();

        // If proceed throws, the exception propagates and the stop and duration log below are
        // skipped.
        final Object result = joinPoint.proceed();

        stopWatch.stop();

        DebugLog.log("msg","thread id：" + Thread.currentThread().getId() + "   " + className + ":"
                + buildLogMessage(methodName, stopWatch.getTotalTimeMillis()));

        return result;
    }

    /** Create a log message. */
    private static String buildLogMessage(String methodName, long methodDuration) {
        // For methodName "onClick" and 12 ms this builds "Gintonic --> onClick --> [12ms]".
        StringBuilder message = new StringBuilder();
        message.append("Gintonic --> ");
        message.append(methodName);
        message.append(" --> ");
        message.append("[");
        message.append(methodDuration);
        message.append("ms");
        message.append("]");

        return message.toString();
    }
}
