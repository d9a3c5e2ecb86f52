/*
 * Runnable whose run method does nothing, so scheduling it has no effect.
 */
package com.jd.wxsq.app.task;

public class BackgroundTaskManager implements Runnable {

    @Override
    public void run() {
    }
}
