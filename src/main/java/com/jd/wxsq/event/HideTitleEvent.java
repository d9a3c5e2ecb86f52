/*
 * Carries one public int, num, which the constructor leaves at 0.
 */
package com.jd.wxsq.event;

/**
 * 隐藏标题
 *
 * 
 */
public class HideTitleEvent {

	public int num = 0;
	
	public HideTitleEvent() {
	}
}
