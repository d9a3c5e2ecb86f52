/*
 * A stateless marker type; no payload travels with it.
 */
package com.jd.wxsq.event;

public class MainNaviChangeEvent {

	public MainNaviChangeEvent() {
	}
}
