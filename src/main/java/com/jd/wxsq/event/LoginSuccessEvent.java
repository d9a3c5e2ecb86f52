/*
 * Has no state, and an instance needs no constructor arguments.
 */
package com.jd.wxsq.event;

/**
 * 登录成功
 *
 * 
 */
public class LoginSuccessEvent {

	public LoginSuccessEvent() {
	}
}
