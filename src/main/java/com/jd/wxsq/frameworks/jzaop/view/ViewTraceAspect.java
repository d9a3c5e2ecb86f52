package com.jd.wxsq.frameworks.jzaop.view;

import com.jd.wxsq.frameworks.jzaop.http.internal.DebugLog;
import com.jd.wxsq.frameworks.jzaop.http.internal.StopWatch;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class ViewTraceAspect {

    /**
     * Logs the arguments of the join point, runs it and logs how long it took.
     */
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        // The cast assumes the join point is a method call or execution.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String className = methodSignature.getDeclaringType().getName();
        String methodName = methodSignature.getName();

        Object[] args = joinPoint.getArgs();
        if ( args != null ) {
            for ( Object item : args ) {
                // Each argument's toString is called, so a null argument throws before the join
                // point runs.
                DebugLog.log("msg", "oooo:" + item.toString());
            }
        }

        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // An exception from proceed propagates, so the timing line is not logged for that call.
        Object result = joinPoint.proceed();
        stopWatch.stop();

        DebugLog.log("msg", "thread id：" + Thread.currentThread().getId() + "   " + className +
                ":" + buildLogMessage(methodName, stopWatch.getTotalTimeMillis()));

        return result;
    }

    /**
     * Create a log message.
     *
     * @param methodName A string with the method name.
     * @param methodDuration Duration of the method in milliseconds.
     * @return A string representing message.
     */
    private static String buildLogMessage(String methodName, long methodDuration) {
        // Example: "onCreate" taking 12 ms gives "Gintonic --> onCreate --> [12ms]".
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
