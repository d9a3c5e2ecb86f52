/*
 * A marker type with no fields, built without arguments.
 */
package com.jd.wxsq.event;

public class SurfaceDrawEvent {

	public SurfaceDrawEvent() {
	}
}
