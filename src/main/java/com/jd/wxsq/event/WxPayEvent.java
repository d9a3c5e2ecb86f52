/*
 * Carries one payment response string, empty until assigned.
 */
package com.jd.wxsq.event;

/**
 * 微信支付事件
 *
 * 
 */
public class WxPayEvent {

	public String WXpayResp = "";

	public WxPayEvent() {
	}
}
