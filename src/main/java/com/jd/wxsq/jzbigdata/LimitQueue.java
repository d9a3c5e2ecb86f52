package com.jd.wxsq.jzbigdata;

import java.util.LinkedList;

/**
 * A queue that keeps only the newest limit elements: offering to a full queue drops the oldest.
 */
public class LimitQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        boolean added = super.offer(e);
        while (size() > limit) {
            super.poll();
        }
        return added;
    }

    @Override
    public synchronized String toString() {
        return super.toString();
    }
}
