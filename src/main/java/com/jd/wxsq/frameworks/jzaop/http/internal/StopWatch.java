package com.jd.wxsq.frameworks.jzaop.http.internal;

import java.util.concurrent.TimeUnit;

/**
 * Times one call: start and end are System.nanoTime() values, the total is given in
 * milliseconds.
 */
public class StopWatch {
    private long startTime;
    private long endTime;

    public void start() {
        startTime = System.nanoTime();
        endTime = startTime;
    }

    public void stop() {
        endTime = System.nanoTime();
    }

    /** Start time in nanoseconds. */
    public long getStartTime() {
        return startTime;
    }

    /** End time in nanoseconds. */
    public long getEndTime() {
        return endTime;
    }

    public long getTotalTimeMillis() {
        return TimeUnit.NANOSECONDS.toMillis(endTime - startTime);
    }
}
