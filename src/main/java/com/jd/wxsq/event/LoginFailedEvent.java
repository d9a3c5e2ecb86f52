/*
 * A marker type with no fields and an empty constructor.
 */
package com.jd.wxsq.event;

public class LoginFailedEvent {

	public LoginFailedEvent() {
	}
}
