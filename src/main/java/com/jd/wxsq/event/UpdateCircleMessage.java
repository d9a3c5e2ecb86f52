/*
 * A stateless marker type; only its class carries meaning.
 */
package com.jd.wxsq.event;

public class UpdateCircleMessage {

	public UpdateCircleMessage() {
	}
}
