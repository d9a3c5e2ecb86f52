/*
 * Holds one int result whose default of -1 stays until something assigns it.
 */
package com.jd.wxsq.event;

/**
 * 动态-js搭配单品，返回结果
 *
 * 
 */
public class JsAddMatchEvent {

	public int result = -1;	// 搭配结果

	public JsAddMatchEvent() {
	}
}
