/*
 * Carries one response string, empty until assigned, as its only payload.
 */
package com.jd.wxsq.event;

/**
 * QQ钱包支付事件
 *
 */
public class QQPayEvent {

	public String QQpayResp = "";

	public QQPayEvent() {
	}
}
