/*
 * A marker type with no fields and only an empty constructor.
 */
package com.jd.wxsq.event;

public class CloseDecorationEvent {

	public CloseDecorationEvent() {
	}
}
