/*
 * Wraps one YbSku entry, which stays null until it is assigned.
 */
package com.jd.wxsq.jztrade.http;

public class Yb {
	public YbSku ybsku = null;
}
