package com.jd.wxsq.jztool;

/**
 * Logs seconds elapsed since construction or the last mark, then restarts the interval.
 */
public class PerformLogUtils {
	long t1 = 0;
	public PerformLogUtils(){
		t1 = System.currentTimeMillis();
	}
	
	public void mark(String tag){
		long t2 = System.currentTimeMillis();
		LogUtils.v(tag+" TimeCost[" + (double) (t2 - t1) / 1000 + "s]");
		t1 = t2;
	}
}
