/*
 * Covers bind and unbind alike; no field tells them apart.
 */
package com.jd.wxsq.event;

/**
 * 绑定-解除绑定
 *
 */
public class PinBindEvent {

	public PinBindEvent() {
	}
}
