/*
 * Plain holder of five integer counters, all starting at zero.
 */
package com.jd.wxsq.jztrade.http;

public class JdBean {
    public int used = 0;
    public int total = 0;
    public int discount = 0;
    public int rate = 0;

    public int usable = 0;


}
