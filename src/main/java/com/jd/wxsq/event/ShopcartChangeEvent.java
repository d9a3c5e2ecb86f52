/*
 * Carries no data, so no cart details travel with it.
 */
package com.jd.wxsq.event;

/**
 * 主要用于消息通知购物车，通知购物车详情接口
 *
 * 
 */
public class ShopcartChangeEvent {

	public ShopcartChangeEvent() {
	}
}
