/*
 * An empty marker class with only a no-argument constructor.
 */
package com.jd.wxsq.event;

/**
 * 注销成功
 *
 * 
 */
public class LogoutSuccessEvent {

	public LogoutSuccessEvent() {
	}
}
