/*
 * Event object carrying one integer gender value set at construction.
 */
package com.jd.wxsq.app.event;

/**
 * 性别切换事件
 */
public class GenderChangeEvent {
    public int gender = 0;

    public GenderChangeEvent(int g) {
        gender = g;
    }
}
